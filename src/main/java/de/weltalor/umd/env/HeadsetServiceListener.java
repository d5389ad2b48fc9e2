package de.weltalor.umd.env;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

/**
 * Listener access to the Bluetooth profiles. Minimum supported API level 3.0
 * ({@link Build.VERSION_CODES#HONEYCOMB}).
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class HeadsetServiceListener implements BluetoothProfile.ServiceListener {

  /**
   * Reference to the parent analyzer instance.
   */
  final HeadsetEnvironmentAnalyzer ref;

  /**
   * Creates a new listener instance.
   * @param applicationInstance Parent reference.
   */
  HeadsetServiceListener(final HeadsetEnvironmentAnalyzer applicationInstance) {
    this.ref = applicationInstance;
  }

  /* (non-Javadoc)
   * @see android.bluetooth.BluetoothProfile.ServiceListener#onServiceConnected
   *      (int, android.bluetooth.BluetoothProfile)
   */
  @Override
  public void onServiceConnected(final int type, final BluetoothProfile proxy) {

    // The cast is guarded by the profile type; proxies for other profiles are ignored.
    if(type == BluetoothProfile.HEADSET) {
      this.ref.headset = (BluetoothHeadset)proxy;
    }
  }

  /* (non-Javadoc)
   * @see android.bluetooth.BluetoothProfile.ServiceListener
   *      #onServiceDisconnected(int)
   */
  @Override
  public void onServiceDisconnected(final int profile) {

    if(profile == BluetoothProfile.HEADSET) {
      // Clearing the reference makes isHeadsetConnected return false until the proxy connects
      // again.
      this.ref.headset = null;
    }
  }
}
