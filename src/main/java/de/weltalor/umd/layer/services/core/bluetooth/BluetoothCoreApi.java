/*
 * Declares the Bluetooth operations the service layer relies on: binding a profile proxy, starting
 * and stopping a scan that reports to a listener, and querying scan state, adapter power and
 * usability.
 */
package de.weltalor.umd.layer.services.core.bluetooth;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;

/**
 * Interface for an android-specific implementation of bluetooth capabilities held by the OS.
 */
public interface BluetoothCoreApi {

  public boolean bindProfileProxy(Context context, BluetoothProfile.ServiceListener listener,
                                  int profile);

  public boolean startScan(ScanResultListener callback);

  public boolean isScanning();

  public boolean isBluetoothEnabled();

  public boolean isBluetoothUsable();

  public void stopScan();

}
