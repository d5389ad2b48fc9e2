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
	 * The account sid.
	 */
	Integer accountSid;

	/**
	 * The timestamp.
	 */
	Long timestamp;

	/**
	 * The firmware major version.
	 */
	String firmwareVersionMajor;

	/**
	 * The firmware minor version.
	 */
	String firmwareVersionMinor;

	/**
	 * The hardware version.
	 */
	String hardwareVersion;

	/**
	 * The protocol version.
	 */
	String protocolVersion;

	/**
	 * The MAC address.
	 */
	String macAddress;

	/**
	 * The linked user account.
	 */
	UserAccount userAccount;

	/**
	 * The status.
	 */
	SensorStatus status;

	/**
	 * Whether the sensor is registered in the backend.
	 */
	Boolean registeredInBackend;

	public SensorRecordBuilder() {
	}

	/**
	 * Each value goes into the field of the same name; only the account sid is
	 * set, never the account object.
	 */
	protected SensorRecordBuilder(final String hardwareVersion,
			final Long timestamp, final Integer sensorId, final String firmwareVersionMajor,
			final String firmwareVersionMinor, String protocolVersion,
			final Integer accountSid, final String macAddress, Integer statusCode,
			Boolean registeredInBackend) {
		setHardwareVersion(hardwareVersion);
		setTimestamp(timestamp);
		setSensorId(sensorId);
		setFirmwareVersionMajor(firmwareVersionMajor);
		setFirmwareVersionMinor(firmwareVersionMinor);
		setProtocolVersion(protocolVersion);
		setAccountSid(accountSid);
		setMacAddress(macAddress);
		setStatus(SensorStatus.fromValue(statusCode));
		setRegisteredInBackend(registeredInBackend);
	}

	/**
	 * Sets whether the sensor is registered in the backend.
	 * 
	 * @param registeredInBackend
	 *            the registeredInBackend to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setRegisteredInBackend(final Boolean registeredInBackend) {
		this.registeredInBackend = registeredInBackend;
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
	 * Sets the account sid.
	 * 
	 * @param accountSid
	 *            the accountSid to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setAccountSid(final Integer accountSid) {
		this.accountSid = accountSid;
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
	 * @param firmwareVersionMajor
	 *            the firmwareVersionMajor to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setFirmwareVersionMajor(final String firmwareVersionMajor) {
		this.firmwareVersionMajor = firmwareVersionMajor;
		return this;
	}

	/**
	 * Sets the firmware minor version.
	 * 
	 * @param firmwareVersionMinor
	 *            the firmwareVersionMinor to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setFirmwareVersionMinor(final String firmwareVersionMinor) {
		this.firmwareVersionMinor = firmwareVersionMinor;
		return this;
	}

	/**
	 * Sets the protocol version.
	 * 
	 * @param protocolVersion
	 *            the protocolVersion to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setProtocolVersion(final String protocolVersion) {
		this.protocolVersion = protocolVersion;
		return this;
	}

	/**
	 * @param hardwareVersion
	 *            the hardwareVersion to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setHardwareVersion(final String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
		return this;
	}

	/**
	 * Sets the user account and takes over its ID.
	 * 
	 * @param userAccount
	 *            the user account to set
	 * @return this instance for fluent code
	 */
	public SensorRecordBuilder setUserAccount(final UserAccount userAccount) {
		this.userAccount = userAccount;
		if (userAccount != null) {
			// A null account keeps an earlier account sid; a later setAccountSid call replaces the
			// one taken over here.
			setAccountSid(userAccount.getUserAccountId());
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
		// Checked only when the account has an ID and an account sid is set too. Example: an
		// account with ID 4 plus setAccountSid(9) throws.
		if (userAccount != null && userAccount.getUserAccountId() != null
				&& accountSid != null) {
			if (!userAccount.getUserAccountId().equals(accountSid)) {
				throw new IllegalArgumentException(
						"Illegal user account correlation!");
			}
		}
		// The record shares this builder, so changing the builder afterwards changes the record.
		return new SensorRecord(this);
	}

}
