package de.weltalor.umd.layer.services.os.bluetooth;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;

/**
 * The shown implementations log failures and return false instead of throwing.
 */
public interface BluetoothOsService {
    boolean startScan2(ScanResultListener callback);

    void stopScan2();

    boolean isBluetoothOn();

    boolean enable2();

    boolean requestProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile);
}
