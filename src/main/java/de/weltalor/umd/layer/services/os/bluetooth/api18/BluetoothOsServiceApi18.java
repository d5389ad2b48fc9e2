/*
 * Scans with the legacy LE API, registering itself as the callback, and forwards each result to
 * the listener saved by startScan. onLeScan parses the raw advertisement and takes the
 * manufacturer data under id 76 along with the service UUIDs. The base class then combines them
 * into a BluetoothDeviceInfo. Start and stop failures are logged, and startScan reports them as
 * false.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api18;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.layer.services.os.bluetooth.AbstractBluetoothOsService;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;
import de.weltalor.umd.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Compatability layer for API 18.
 */
public final class BluetoothOsServiceApi18 extends AbstractBluetoothOsService implements BluetoothAdapter.LeScanCallback {
    public static final ApiCompanion companion = new ApiCompanion(null);

    @Override
    public boolean startScan(ScanResultListener callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        boolean result;
        try {
            // Stored before the scan starts, so results that arrive at once find a listener.
            this.setScanCallback(callback);
            result = this.getAdapter().startLeScan((BluetoothAdapter.LeScanCallback) this);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("BluetoothOSServiceApi18", "startScan() failed: " + e.getMessage(), (Throwable) e);
            result = false;
        }

        return result;
    }

    @Override
    public void stopScan() {
        try {
            // Passes this, the same callback object that startLeScan registered, so the system can
            // match it and stop that scan.
            this.getAdapter().stopLeScan((BluetoothAdapter.LeScanCallback) this);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("BluetoothOSServiceApi18", "stopScan() failed: " + e.getMessage(), (Throwable) e);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        // Results without a scan record are dropped, and the listener is not told of them.
        if (scanRecord != null) {
            LegacyScanRecord sr = LegacyScanRecord.parseFromBytes(scanRecord);
            byte[] manufacturerData = sr.getManufacturerSpecificData(76);
            Intrinsics.checkExpressionValueIsNotNull(sr, "sr");
            // Inside toDeviceInfo the service UUID list from the record may be replaced in place
            // by the beacon UUID.
            BluetoothDeviceInfo result = this.toDeviceInfo((BluetoothDevice) device, manufacturerData, sr.getServiceUuids());
            ScanResultListener listener = this.getScanCallback();
            // Reached only if scanning runs without startScan having set a listener, and then
            // this throws.
            if (listener == null) {
                Intrinsics.throwNpe();
            }
            listener.onDeviceFound((BluetoothDeviceInfo) result);
        }
    }
}
