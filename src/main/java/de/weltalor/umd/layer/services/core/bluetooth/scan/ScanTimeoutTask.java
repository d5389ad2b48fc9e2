/*
 * Timer task that ends a BluetoothScanner scan when its timeout fires, on the Timer's background
 * thread, and reports whatever the scanner has collected.
 */
package de.weltalor.umd.layer.services.core.bluetooth.scan;

import de.weltalor.umd.util.LogUtils;

import de.weltalor.umd.layer.services.core.ServiceLocator;

import java.util.TimerTask;

class ScanTimeoutTask extends TimerTask {

	final BluetoothScanner scanner;

	ScanTimeoutTask(BluetoothScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void run() {
		LogUtils.logInfo("BluetoothScanner",
				"Stopped scanning, sensors found: " + scanner.pendingSensors.size());

		// The OS scan is stopped before the result is built, so no more devices can be added to
		// the pending map.
		ServiceLocator.instance.getBluetooth().stopScan();

		// Null when no unknown sensor is pending; otherwise it is built from the first pending
		// sensor.
		BluetoothScanResult result = scanner.buildScanResult(scanner.pendingSensors);
		scanner.callback.onScanComplete(result);
	}
}
