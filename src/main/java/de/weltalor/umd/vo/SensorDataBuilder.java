/*
 * Builds a sensor record from the sensor connection's terms by forwarding each setter to one
 * SensorRecordBuilder. The software major and minor setters fill the firmware version fields, and
 * the hardware revision setter fills the hardware version. The copy constructor seeds the builder
 * from an existing record, so a caller can change a few fields and rebuild. build returns the
 * emergency-database SensorData imported above, not the crash reading of the same name in this
 * package. Every setter returns this, so calls can be chained.
 */
package de.weltalor.umd.vo;

import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.SensorRecordBuilder;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.util.SensorStatus;

/**
 * Builds a sensor record under the names the sensor connection uses: software major and minor
 * version for the firmware version, hardware revision for the hardware version.
 */
public class SensorDataBuilder {

	/**
	 * All setters write into this one record builder, and build hands back whatever it produces.
	 */
	private final SensorRecordBuilder record = new SensorRecordBuilder();

	public SensorDataBuilder() {
	}

	/**
	 * Copies eleven fields from the given record: ids, timestamp, versions, user account, MAC,
	 * status and the backend flag. A rebuilt record keeps them unless a later setter overrides
	 * one.
	 */
	public SensorDataBuilder(SensorData data) {
		record.setSensorId(data.getSensorId())
				.setAccountSid(data.getAccountSid())
				.setTimestamp(data.getTimestamp())
				.setFirmwareVersionMajor(data.getFirmwareVersionMajor())
				.setFirmwareVersionMinor(data.getFirmwareVersionMinor())
				.setHardwareVersion(data.getHardwareVersion())
				.setProtocolVersion(data.getProtocolVersion())
				.setUserAccount(data.getUserAccount())
				.setMacAddress(data.getMacAddress())
				.setStatus(data.getStatus())
				.setRegisteredInBackend(data.isRegisteredInBackend());
	}

	public SensorDataBuilder setMacAddress(String macAddress) {
		record.setMacAddress(macAddress);
		return this;
	}

	public SensorDataBuilder setStatus(SensorStatus status) {
		record.setStatus(status);
		return this;
	}

	public SensorDataBuilder setTimestamp(Long timestamp) {
		record.setTimestamp(timestamp);
		return this;
	}

	public SensorDataBuilder setRegisteredInBackend(Boolean registeredInBackend) {
		record.setRegisteredInBackend(registeredInBackend);
		return this;
	}

	public SensorDataBuilder setUserAccount(UserAccount userAccount) {
		record.setUserAccount(userAccount);
		return this;
	}

	public SensorDataBuilder setProtocolVersion(String protocolVersion) {
		record.setProtocolVersion(protocolVersion);
		return this;
	}

	/**
	 * The revision the sensor reports is stored as the record's hardware version, unparsed.
	 */
	public SensorDataBuilder setHardwareRevision(String hardwareRevision) {
		record.setHardwareVersion(hardwareRevision);
		return this;
	}

	/**
	 * Stored as a String in the firmware major field, so a value such as "1" is kept as text and
	 * never parsed.
	 */
	public SensorDataBuilder setSwVersionMajor(String swVersionMajor) {
		record.setFirmwareVersionMajor(swVersionMajor);
		return this;
	}

	public SensorDataBuilder setSwVersionMinor(String swVersionMinor) {
		record.setFirmwareVersionMinor(swVersionMinor);
		return this;
	}

	/**
	 * Delegates to the record builder, so values set in any order before this call all take
	 * effect.
	 */
	public SensorData build() {
		return record.build();
	}
}
