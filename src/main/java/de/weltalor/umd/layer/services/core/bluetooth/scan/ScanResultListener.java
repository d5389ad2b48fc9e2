/*
 * Listener that the OS Bluetooth layer calls for each scanned device.
 */
package de.weltalor.umd.layer.services.core.bluetooth.scan;

import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;

public interface ScanResultListener {

	void onDeviceFound(BluetoothDeviceInfo info);
}
