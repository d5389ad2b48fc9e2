package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.SensorStatus;

/**
 * Builds a sensor record.
 */
public class SensorRecordBuilder {

	/**
	 * The sensor ID.
	 */
	Integer sensorId;

	/**
	 * The location ID.
	 */
	Integer locationId;

	/**
	 * The timestamp.
	 */
	Long timestamp;

	/**
	 * The device ID.
	 */
	String name;

	/**
	 * The device name.
	 */
	String description;

	/**
	 * The device serial.
	 */
	String serial;

	/**
	 * The model.
	 */
	String model;

	/**
	 * The MAC address.
	 */
	String macAddress;

	/**
	 * The linked user account.
	 */
	UserAccount location;

	/**
	 * The status.
	 */
	SensorStatus status;

	/**
	 * The active flag.
	 */
	Boolean active;

	public SensorRecordBuilder() {
	}

	/**
	 * Device version goes into model and device name into description; only the location ID is
	 * set, never the account object.
	 */
	protected SensorRecordBuilder(final String serialNumber,
			final Long timestamp, final Integer sensorId, final String name,
			final String deviceName, String deviceVersion,
			final Integer locationId, final String macAddress, Integer statusCode,
			Boolean active) {
		setSerial(serialNumber);
		setTimestamp(timestamp);
		setSensorId(sensorId);
		setName(name);
		setDescription(deviceName);
		setModel(deviceVersion);
		setLocationId(locationId);
		setMacAddress(macAddress);
		setStatus(SensorStatus.fromValue(statusCode));
		setActive(active);
	}

	/**
	 * Sets the active status.
	 * 
	 * @param active
	 *            the active to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setActive(final Boolean active) {
		this.active = active;
		return this;
	}

	/**
	 * @param sensorId
	 *            the sensorId to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setSensorId(final Integer sensorId) {
		this.sensorId = sensorId;
		return this;
	}

	/**
	 * Sets the location ID.
	 * 
	 * @param locationId
	 *            the locationId to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setLocationId(final Integer locationId) {
		this.locationId = locationId;
		return this;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setTimestamp(final Long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setName(final String deviceId) {
		this.name = deviceId;
		return this;
	}

	/**
	 * Sets the device name.
	 * 
	 * @param name
	 *            the name to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setDescription(final String name) {
		this.description = name;
		return this;
	}

	/**
	 * Sets the device version.
	 * 
	 * @param version
	 *            the version to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setModel(final String version) {
		this.model = version;
		return this;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setSerial(final String serialNumber) {
		this.serial = serialNumber;
		return this;
	}

	/**
	 * Sets the user account and takes over its ID.
	 * 
	 * @param location
	 *            the user account to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setLocation(final UserAccount location) {
		this.location = location;
		if (location != null) {
			// A null account keeps an earlier location ID; a later setLocationId call replaces the
			// one taken over here.
			setLocationId(location.getUserAccountId());
		}
		return this;
	}

	/**
	 * Sets the MAC address.
	 * 
	 * @param macAddress
	 *            the MAC address to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setMacAddress(final String macAddress) {
		this.macAddress = macAddress;
		return this;
	}

	/**
	 * Sets the status via its code.
	 * 
	 * @param statusCode
	 *            the code to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setStatusCode(final Integer statusCode) {
		// A null code becomes a null status without calling fromValue.
		return setStatus(statusCode != null ? SensorStatus.fromValue(statusCode)
				: null);
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            the status to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setStatus(final SensorStatus status) {
		// ILLEGAL is never stored; it becomes null, the same as no status.
		this.status = status == null || status == SensorStatus.ILLEGAL ? null
				: status;
		return this;
	}

	/**
	 * Builds a sensor record
	 * 
	 * @return the built instance
	 */
	public SensorRecord build() {
		// Checked only when the account has an ID and a location ID is set too. Example: an
		// account with ID 4 plus setLocationId(9) throws.
		if (location != null && location.getUserAccountId() != null
				&& locationId != null) {
			if (!location.getUserAccountId().equals(locationId)) {
				throw new IllegalArgumentException(
						"Illegal user account correlation!");
			}
		}
		// The record shares this builder, so changing the builder afterwards changes the record.
		return new SensorRecord(this);
	}

}
