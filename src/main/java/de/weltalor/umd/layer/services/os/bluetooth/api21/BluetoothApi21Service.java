/*
 * Starts and stops Bluetooth LE scans through the adapter from AbstractBluetoothOsService, and
 * uses one scan callback object for its whole lifetime. startScan stores the caller's listener
 * before registering the callback. The callback later reads that listener back through getCallback
 * and builds device info through toScanResult. Exceptions from the scanner calls are caught and
 * logged, not thrown.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api21;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.layer.services.os.bluetooth.AbstractBluetoothOsService;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;
import de.weltalor.umd.util.LogUtils;

import java.util.List;

public final class BluetoothApi21Service extends AbstractBluetoothOsService {

	/**
	 * startScan and stopScan must pass this same instance, because the platform scanner identifies
	 * a running scan by its callback object.
	 */
	private final BluetoothApi21ScanCallback scanCallback = new BluetoothApi21ScanCallback(this);

	public static final BluetoothApi21Companion Companion = new BluetoothApi21Companion(null);

	/**
	 * Static bridge that lets the scan callback read the listener stored by setScanCallback.
	 */
	public static final ScanResultListener getCallback(BluetoothApi21Service service) {
		return service.getScanCallback();
	}

	public static final BluetoothDeviceInfo toScanResult(BluetoothApi21Service service, BluetoothDevice device,
			byte[] manufacturerData, List serviceUuids) {
		return service.toDeviceInfo(device, manufacturerData, serviceUuids);
	}

	@Override
	public boolean startScan(@NonNull ScanResultListener callback) {
		try {
			// The listener is set before the scan starts, so the earliest results already find it.
			// It also stays set if starting fails.
			setScanCallback(callback);
			getAdapter().getBluetoothLeScanner().startScan(scanCallback);
			return true;
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("BluetoothOSServiceApi21",
					"startScan() failed: " + e.getMessage(), e);
			// false means no scan is running, for example when getBluetoothLeScanner() returned
			// null and the call threw.
			return false;
		}
	}

	@Override
	public void stopScan() {
		try {
			// A failure here, such as a missing scanner while Bluetooth is off, is only logged and
			// the caller learns nothing of it.
			getAdapter().getBluetoothLeScanner().stopScan(scanCallback);
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("BluetoothOSServiceApi21",
					"stopScan() failed: " + e.getMessage(), e);
		}
	}
}
