/*
 * Restores a SensorDataVO from a Parcel by reading nine values into the inherited setters, then
 * building through SensorDataReader.build. Parcel reads are positional, so this order must match
 * the writer exactly; swapping two reads shifts every later value.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;

import de.weltalor.umd.util.SensorStatus;

/**
 * Reads a SensorDataVO in the order SensorDataVO.writeToParcel writes it.
 */
class SensorDataParcelRecord extends SensorDataReader {

	/**
	 * The user account and the backend-registration flag are not read from the parcel.
	 */
	SensorDataParcelRecord(Parcel in) {
		setHardwareVersion(in.readString());
		setTimestamp(in.readLong());
		setSensorId(in.readInt());
		setFirmwareVersionMajor(in.readString());
		setFirmwareVersionMinor(in.readString());
		setProtocolVersion(in.readString());
		setAccountSid(in.readInt());
		setMacAddress(in.readString());
		setStatus(SensorStatus.fromValue(in.readInt()));
	}

	SensorDataVO toSensorData() {
		return build();
	}
}
