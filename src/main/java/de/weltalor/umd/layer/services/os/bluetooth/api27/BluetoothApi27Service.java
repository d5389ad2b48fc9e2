/*
 * Runs Bluetooth LE scans through the adapter from AbstractBluetoothOsService. Unlike the plain
 * startScan overload, it starts the scan with an explicit filter list and ScanSettings. It stores
 * the caller's listener first, and its single callback object later reads that listener back
 * through getCallback and converts results through toScanResult. Both scan calls catch every
 * exception and log it instead of throwing.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api27;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.support.annotation.NonNull;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.layer.services.os.bluetooth.AbstractBluetoothOsService;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothApi27Service extends AbstractBluetoothOsService {

	public static final BluetoothApi27Companion Companion = new BluetoothApi27Companion(null);

	/**
	 * stopScan can only stop the scan started here because both methods pass this same instance.
	 */
	private final BluetoothApi27ScanCallback scanCallback = new BluetoothApi27ScanCallback(this);

	public static final ScanResultListener getCallback(BluetoothApi27Service service) {
		return service.getScanCallback();
	}

	public static final BluetoothDeviceInfo toScanResult(BluetoothApi27Service service, BluetoothDevice device,
			byte[] manufacturerData, List serviceUuids) {
		return service.toDeviceInfo(device, manufacturerData, serviceUuids);
	}

	@Override
	public boolean startScan(@NonNull ScanResultListener callback) {
		try {
			// The listener is stored before the scanner is touched, so early results find it. It
			// stays stored even if the start then fails.
			setScanCallback(callback);

			// a single filter without criteria, matching every device
			ScanFilter filter = new ScanFilter.Builder().build();
			// The list holds only the criteria-free filter, so nothing is excluded. Some platform
			// versions may deliver no results to unfiltered scans while the screen is off, which
			// makes an explicit list worth passing.
			ArrayList<ScanFilter> filters = new ArrayList<>();
			filters.add(filter);

			// Builder defaults are used, so no scan mode, report delay or callback type is set
			// here.
			ScanSettings scanSettings = new ScanSettings.Builder()
					.build();
			getAdapter().getBluetoothLeScanner()
					.startScan(filters, scanSettings, scanCallback);
			return true;
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("BluetoothOSServiceApi27",
					"startScan() failed: " + e.getMessage(), e);
			// false signals that no scan was started, for example when getBluetoothLeScanner()
			// returned null because Bluetooth is off.
			return false;
		}
	}

	@Override
	public void stopScan() {
		try {
			// A failure here is only logged and not reported to the caller.
			getAdapter().getBluetoothLeScanner().stopScan(scanCallback);
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("BluetoothOSServiceApi27",
					"stopScan() failed: " + e.getMessage(), e);
		}
	}
}
