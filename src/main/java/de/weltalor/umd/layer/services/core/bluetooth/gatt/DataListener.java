package de.weltalor.umd.layer.services.core.bluetooth.gatt;

/**
 * Data listener interface.
 */
public interface DataListener {

	/**
	 * Invoked with data of the device.
	 * 
	 * @param data
	 *            the data
	 */
	void onData(byte[] data);
}
