package de.weltalor.umd.vo;

import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.SensorRecordBuilder;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.util.SensorStatus;

/**
 * Builds a sensor record under the names the sensor connection uses. The record keeps them where
 * the sensor table stores them: the MAC address as serial number, firmware major and minor as
 * device id and device name, hardware revision as device model, protocol as device version.
 */
public class SensorDataBuilder {

	private final SensorRecordBuilder record = new SensorRecordBuilder();

	public SensorDataBuilder() {
	}

	public SensorDataBuilder(SensorData data) {
		record.setSensorId(data.getSensorId())
				.setAccountSid(data.getAccountSid())
				.setTimestamp(data.getTimestamp())
				.setFirmwareVersionMajor(data.getFirmwareVersionMajor())
				.setFirmwareVersionMinor(data.getFirmwareVersionMinor())
				.setSerial(data.getDeviceModel())
				.setModel(data.getDeviceVersion())
				.setUserAccount(data.getUserAccount())
				.setMacAddress(data.getMacAddress())
				.setStatus(data.getStatus())
				.setActive(data.isActive());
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

	public SensorDataBuilder setActive(Boolean active) {
		record.setActive(active);
		return this;
	}

	public SensorDataBuilder setUserAccount(UserAccount userAccount) {
		record.setUserAccount(userAccount);
		return this;
	}

	public SensorDataBuilder setProtocolVersion(String protocolVersion) {
		record.setModel(protocolVersion);
		return this;
	}

	public SensorDataBuilder setHardwareRevision(String hardwareRevision) {
		record.setSerial(hardwareRevision);
		return this;
	}

	public SensorDataBuilder setSwVersionMajor(String swVersionMajor) {
		record.setFirmwareVersionMajor(swVersionMajor);
		return this;
	}

	public SensorDataBuilder setSwVersionMinor(String swVersionMinor) {
		record.setFirmwareVersionMinor(swVersionMinor);
		return this;
	}

	public SensorData build() {
		return record.build();
	}
}
