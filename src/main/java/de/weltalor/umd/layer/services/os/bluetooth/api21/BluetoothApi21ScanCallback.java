/*
 * Receives Bluetooth LE scan results from the platform scanner and forwards them to the listener
 * stored on the owning BluetoothApi21Service. For each result, it turns the device, its
 * manufacturer data and its advertised service UUIDs into a BluetoothDeviceInfo through the
 * service's static helpers, then passes that to onDeviceFound. Scan failures are only logged with
 * their error code.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api21;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.support.annotation.NonNull;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;
import de.weltalor.umd.util.LogUtils;

final class BluetoothApi21ScanCallback extends ScanCallback {
	final BluetoothApi21Service service;

	public BluetoothApi21ScanCallback(BluetoothApi21Service service) {
		super();
		this.service = service;
	}

	@Override
	public void onScanResult(int callbackType, @NonNull ScanResult result) {
		ScanRecord scanRecord = result.getScanRecord();
		// A result without a scan record is dropped here, so the listener never hears about that
		// device.
		if (scanRecord != null) {
			// 76 (0x004C) is Apple's Bluetooth company identifier
			BluetoothDeviceInfo scanResult = BluetoothApi21Service.toScanResult(
					service,
					result.getDevice(),
					scanRecord.getManufacturerSpecificData(76),
					scanRecord.getServiceUuids()
			);
			// The listener is looked up on every result, so it is whichever one startScan stored
			// most recently.
			ScanResultListener sResultListener = BluetoothApi21Service.getCallback(service);
			sResultListener.onDeviceFound(scanResult);
		}
	}

	@Override
	public void onScanFailed(int errorCode) {
		// The failure is not passed on to the listener.
		LogUtils.logError("BluetoothOSServiceApi21", "onScanFailed: " + String.valueOf(errorCode));

	}
}
