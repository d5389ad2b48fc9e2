package de.weltalor.umd.env;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.os.Build;

import java.util.List;

import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * Singleton for the TestCall to analyze if a headset is connected.
 *
 */
public class HeadsetEnvironmentAnalyzer implements Cloneable {

  /**
   * Flag whether this object has already initialized its underlying settings.
   */
  private boolean initialized = false;

  /**
   * Nullable reference to the locked profile.
   */
  BluetoothHeadset headset;

  /**
   * Singleton thread save constructor.
   */
  HeadsetEnvironmentAnalyzer() {

  }

  /**
   * Obtain singleton reference.
   * @return Singleton reference.
   */
  public static HeadsetEnvironmentAnalyzer getInstance() {
    // The holder class is initialized on first access, which creates a single instance lazily
    // without explicit locking.
    return HeadsetAnalyzerHolder.INSTANCE;
  }

  /**
   * Registers this instance as handset service listener to
   * the Bluetooth core service.
   * @param context Context to retrieve the service.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public synchronized void registerServiceListener(final Context context) {

    // Registers once per process. A null context or an older API level leaves initialized false,
    // so a later call can retry.
    if(!this.initialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
        && context != null) {

      /**
       * Request the headset profile proxy.
       */
      ServiceLocator.instance.getBluetooth().bindProfileProxy(context
          , new HeadsetServiceListener(this), 1);

      // Set when the proxy is requested, before it connects. headset stays null until
      // onServiceConnected.
      this.initialized = true;
    }
  }

  /**
   * Checks if any device is connected using the handset profile or not.
   * @return <code>true</code> if a device is connected, <code>false</code>
   *         otherwise.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public boolean isHeadsetConnected() {

    boolean headsetConnected = false;

    synchronized (this) {

      // Before the proxy arrives, or below Honeycomb, the result is always false.
      if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
         && this.headset != null) {

        final List<BluetoothDevice> connected =
                                    this.headset.getConnectedDevices();

        if(connected != null) {
          headsetConnected = false;
          for (int i = 0; i < connected.size() && !headsetConnected; i++) {

            final BluetoothDevice device = connected.get(i);

            // A device that is still connecting also counts as a connected headset.
            if(device != null
               && (this.headset.getConnectionState(device)
                                 == BluetoothHeadset.STATE_CONNECTED
                || this.headset.getConnectionState(device)
                               == BluetoothHeadset.STATE_CONNECTING)) {
              headsetConnected = true;
            }
          }
        }
      }

      return headsetConnected;
    }
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Cloning would create a second instance next to the singleton.
    throw new CloneNotSupportedException("Illegal attempt to clone "
        + "the " + HeadsetEnvironmentAnalyzer.class.getSimpleName() + " singleton!");
  }
}
