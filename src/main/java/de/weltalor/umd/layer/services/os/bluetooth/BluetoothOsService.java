/*
 * Contract for the SDK-specific Bluetooth services chosen by OsServiceLocator. startScan reports
 * found devices to the given listener, stopScan ends the scan, and the other methods read or
 * change adapter state.
 */
package de.weltalor.umd.layer.services.os.bluetooth;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;

public interface BluetoothOsService {
    boolean startScan(ScanResultListener callback);

    void stopScan();

    boolean isBluetoothOn();

    boolean enable();

    boolean requestProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile);
}
