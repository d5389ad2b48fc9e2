/*
 * Receives Bluetooth LE scan results for BluetoothApi27Service and forwards each one that has a
 * scan record to the service's stored listener. It turns the device, its manufacturer data and its
 * service UUIDs into a BluetoothDeviceInfo through the service's static helpers. Scan failures are
 * only logged with their error code.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api27;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.support.annotation.NonNull;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;
import de.weltalor.umd.util.LogUtils;

final class BluetoothApi27ScanCallback extends ScanCallback {
	final BluetoothApi27Service service;

	public BluetoothApi27ScanCallback(BluetoothApi27Service service) {
		super();
		this.service = service;
	}

	@Override
	public void onScanResult(int callbackType, @NonNull ScanResult result) {
		ScanRecord scanRecord = result.getScanRecord();
		// A result without a scan record is skipped, so its device is never reported.
		if (scanRecord != null) {
			// 76 (0x004C) is Apple's Bluetooth company identifier
			BluetoothDeviceInfo scanResult = BluetoothApi27Service.toScanResult(
					service,
					result.getDevice(),
					scanRecord.getManufacturerSpecificData(76),
					scanRecord.getServiceUuids()
			);
			// The listener is fetched on every result, so it is the one startScan stored most
			// recently.
			ScanResultListener sResultListener = BluetoothApi27Service.getCallback(service);
			sResultListener.onDeviceFound(scanResult);
		}
	}

	@Override
	public void onScanFailed(int errorCode) {
		// The error code is logged, and the listener is not told about the failure.
		LogUtils.logError("BluetoothOSServiceApi27", "onScanFailed: " + String.valueOf(errorCode));

	}
}
