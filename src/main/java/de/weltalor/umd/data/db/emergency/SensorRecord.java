/*
 * Describes a sensor device by reading every value live from the SensorRecordBuilder it was built
 * from, so builder calls made after build() and calls to setStatus() change the record. The
 * account sid falls back to the linked user account's ID. equals and hashCode both use these
 * values, except the backend registration flag.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.util.SensorStatus;

/**
 * An abstraction for the information about a sensor device.
 */
public class SensorRecord implements SensorData {

	/**
	 * The sensor data builder.
	 */
	private SensorRecordBuilder builder;

	/**
	 * Hidden constructor.
	 * 
	 * @param builder
	 *            the builder to use
	 */
	protected SensorRecord(final SensorRecordBuilder builder) {
		// The builder is stored without a copy, so the record and its builder share all state.
		this.builder = builder;
	}

	/**
	 * @return the sensorId
	 */
	@Override
	public Integer getSensorId() {
		return builder.sensorId;
	}

	@Override
	public Integer getAccountSid() {
		// The set account sid first, then the linked user account's ID, else null.
		return builder.accountSid != null ? builder.accountSid :
			builder.userAccount != null ? builder.userAccount.getUserAccountId() : null;
	}

	/**
	 * @return the timestamp
	 */
	@Override
	public Long getTimestamp() {
		return builder.timestamp;
	}

	/**
	 * @return the firmware major version
	 */
	@Override
	public String getFirmwareVersionMajor() {
		return builder.firmwareVersionMajor;
	}

	@Override
	public String getFirmwareVersionMinor() {
		return builder.firmwareVersionMinor;
	}

	@Override
	public String getHardwareVersion() {
		return builder.hardwareVersion;
	}

	@Override
	public String getProtocolVersion() {
		return builder.protocolVersion;
	}

	@Override
	public UserAccount getUserAccount() {
		// This may be null while getAccountSid() still returns a sid that was set directly on the
		// builder.
		return builder.userAccount;
	}

	/**
	 * @return the macAddress
	 */
	@Override
	public String getMacAddress() {
		return builder.macAddress;
	}

	@Override
	public void setStatus(final SensorStatus status) {
		// The builder stores null for a null or ILLEGAL status, so getStatus() then returns null.
		builder.setStatus(status);
	}

	@Override
	public Boolean isRegisteredInBackend() {
		// The flag is a Boolean, so it is null when it was never set.
		return builder.registeredInBackend;
	}

	@Override
	public SensorStatus getStatus() {
		return builder.status;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		// Any SensorData can compare equal; isRegisteredInBackend() takes no part in the comparison.
		if (o != null && o instanceof SensorData) {
			final SensorData other = (SensorData) o;
			// Sensors are compared field by field through the getters, so an account sid counts
			// whether it came from the builder or from the linked account.
			result = ObjectUtils.equalsNullSafe(getSensorId(),
					other.getSensorId())
					&& ObjectUtils.equalsNullSafe(getAccountSid(),
							other.getAccountSid())
					&& ObjectUtils.equalsNullSafe(getTimestamp(),
							other.getTimestamp())
					&& ObjectUtils.equalsNullSafe(getFirmwareVersionMajor(),
							other.getFirmwareVersionMajor())
					&& ObjectUtils.equalsNullSafe(getFirmwareVersionMinor(),
							other.getFirmwareVersionMinor())
					&& ObjectUtils.equalsNullSafe(getHardwareVersion(),
							other.getHardwareVersion())
					&& ObjectUtils.equalsNullSafe(getProtocolVersion(),
							other.getProtocolVersion())
					&& ObjectUtils.equalsNullSafe(getUserAccount(),
							other.getUserAccount())
					&& ObjectUtils.equalsNullSafe(getMacAddress(),
							other.getMacAddress())
					&& ObjectUtils.equalsNullSafe(getStatus(), other
							.getStatus());
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Fields are merged with bitwise OR; the registeredInBackend flag is left out, as in equals.
		int hash = 17;
		if (builder.sensorId != null) {
			// For example, with only sensor ID 1 set, 1 ^ 89 is 88, 88 | 17 is 89, and 17 | 89
			// stays 89.
			hash |= ((builder.sensorId.hashCode() ^ 89) |17);
		}
		if (getAccountSid() != null) {
			// This uses getAccountSid(), so a sid taken over from the linked account hashes the
			// same as one set directly.
			hash |= ((getAccountSid().hashCode() ^ 31) ^ 7);
		}
		if (builder.timestamp != null) {
			hash |= (builder.timestamp.hashCode() >>> 32);	
		}
		if (builder.firmwareVersionMajor != null) {
			hash |= (builder.firmwareVersionMajor.hashCode() + 17);
		}
		if (builder.firmwareVersionMinor != null) {
			hash |= (17 ^ (builder.firmwareVersionMinor.hashCode() ^ 13));
		}
		if (builder.hardwareVersion != null) {
			hash |= (builder.hardwareVersion.hashCode() ^ 3);
		}
		if (builder.protocolVersion != null) {
			hash |= (builder.protocolVersion.hashCode() ^ 3);
		}
		if (builder.macAddress != null) {
			hash |= (builder.macAddress.hashCode() ^ 73);
		}
		if (builder.userAccount != null) {
			// The account's own hashCode is merged here, in addition to the account sid merged
			// above.
			hash |= (builder.userAccount.hashCode() ^ 73 ^ 31 ^ 13);
		}
		if (builder.status != null) {
			// The status is non-null here only when it was neither null nor ILLEGAL when it was
			// set.
			hash |= (builder.status.hashCode() ^ 31 ^ 13);
		}
		return hash;
	}

}
