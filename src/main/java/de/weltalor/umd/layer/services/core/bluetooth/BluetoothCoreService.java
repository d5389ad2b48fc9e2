/*
 * Wraps the OS-level Bluetooth service, fetched from OsServiceLocator once at construction, and
 * adds scan bookkeeping on top. Adapter queries and actions go to that helper. The class itself
 * keeps only a scanning flag, which startScan sets from the helper's result and stopScan always
 * clears. isScanning therefore reports what this object last requested rather than querying the
 * adapter.
 */
package de.weltalor.umd.layer.services.core.bluetooth;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothOsService;
import de.weltalor.umd.util.LogUtils;

/**
 * Class that provides bluetooth- and low-energy-related services. It is backed by an instance of the
 * OS-level {@link BluetoothOsService}.
 *
 */
public final class BluetoothCoreService implements BluetoothCoreApi {

  private static final String TAG = "BluetoothCoreService";

  /**
   * Shared static companion instance; it carries no state.
   */
  public static final BluetoothCoreServiceCompanion companion = new BluetoothCoreServiceCompanion(null);

  private boolean scanning;

  public void setScanning(boolean scanning) {

    this.scanning = scanning;

  }

  /**
   * boolean that tells, if a scan is currently active or not.
   *
   * @return Scan active?
   */
  @Override public boolean isScanning() {

    return scanning;
  }

  private final BluetoothOsService adapterHelper;

  /**
   * Constructs a new instance backed by the OS-level bluetooth service.
   */
  public BluetoothCoreService() {

    adapterHelper = OsServiceLocator.instance.getBtOsService();

  }

  ///////////////////////////////////////////////////////////////////////
  // EXPOSED METHODS
  ///////////////////////////////////////////////////////////////////////

  @Override
  public boolean isBluetoothEnabled() {

    return adapterHelper.isBluetoothOn();

  }

  @Override
  public boolean isBluetoothUsable() {

    // Short-circuits: when Bluetooth is already on, enable() is not called. Otherwise the result
    // is whatever the helper's enable() returns, so this check can switch the adapter on as a side
    // effect.
    return (isBluetoothEnabled() || adapterHelper.enable());

  }


  @Override
  public boolean bindProfileProxy(Context context, BluetoothProfile.ServiceListener listener,
                                  int profile) {

    return adapterHelper.requestProfileProxy(context, listener, profile);

  }

  @Override
  public boolean startScan(ScanResultListener callback) {

    if (!isBluetoothEnabled()) {

      LogUtils.logWarning(TAG, "Unable to start scanning: Bluetooth is disabled");
      setScanning(false);

    } else {

      // A running scan is stopped first so only one scan is active; stopScan clears the flag
      // before the new result is stored.
      if (isScanning()) stopScan();

      LogUtils.logInfo(TAG, "Starting a new scan...");
      setScanning(adapterHelper.startScan(callback));

    }

    return isScanning();

  }

  @Override
  public void stopScan() {

    if (!isBluetoothEnabled()) {

      LogUtils.logWarning(TAG, "Unable to stop scanning: Bluetooth is already disabled");

    } else {

      LogUtils.logInfo(TAG, "Stopping the current scan...");
      adapterHelper.stopScan();

    }

    // Cleared even when Bluetooth is off and the helper's stopScan was skipped, so the flag never
    // stays true after a stop request.
    setScanning(false);

  }

  ///////////////////////////////////////////////////////////////////////
}
