package de.weltalor.umd.accessory.sensor;

/**
 * Purpose of a sensor connection. requestConnectMode only switches away from DEFAULT_CONNECTION.
 * In SETUP_SENSOR_FLASH, 2-byte chunks are treated as flash replies.
 */
public enum SensorConnectMode {
	/**
	 * The Connection to the sensor is established to send the information
	 * to delete a guest user
	 */
	SETUP_SENSOR_DELETE_GUEST_USER,
	/**
	 * The Connection to the sensor is established to send the information
	 * to delete all guest users
	 */
	SETUP_SENSOR_DELETE_ALL_GUEST_USER,
	/**
	 * The Connection to the sensor is established to reset the sensor
	 */
	SETUP_SENSOR_RESET,
	/**
	 * The Connection to the sensor is established to flash the sensor
	 */
	SETUP_SENSOR_FLASH,
	/**
	 * The Connection to the sensor is established to update the sensor license plate
	 */
	SETUP_SENSOR_UPDATE_LICENSE_PLATE,
	/**
	 * The regular connection to the sensor
	 */
	DEFAULT_CONNECTION
}
