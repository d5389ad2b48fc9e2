/*
 * Callback that receives the outcome of one Bluetooth scan.
 */
package de.weltalor.umd.layer.services.core.bluetooth.scan;

public interface ScanCompletionCallback {

	void onScanComplete(BluetoothScanResult result);
}
