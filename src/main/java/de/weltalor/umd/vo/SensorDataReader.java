/*
 * Maps one Sensor cursor row onto the SensorRecordBuilder setters it inherits, and build wraps the
 * builder in a SensorDataVO. The package-private no-argument constructor lets
 * SensorDataParcelRecord fill the same setters from a Parcel instead.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;

import de.weltalor.umd.data.db.emergency.SensorRecordBuilder;
import de.weltalor.umd.util.SensorStatus;

/**
 * Builds a SensorDataVO from one Sensor row, in the column mapping SensorTable writes.
 */
public class SensorDataReader extends SensorRecordBuilder {

	SensorDataReader() {
	}

	/**
	 * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
	 * if a named column is not in the query's projection. Sid becomes the sensor id and
	 * RegistrationDate the timestamp.
	 */
	public SensorDataReader(Cursor c) {
		setSensorId(c.getInt(c.getColumnIndexOrThrow("Sid")));
		setAccountSid(c.getInt(c.getColumnIndexOrThrow("AccountSid")));
		setTimestamp(c.getLong(c.getColumnIndexOrThrow("RegistrationDate")));
		setHardwareVersion(c.getString(c.getColumnIndexOrThrow("HardwareVersion")));
		setFirmwareVersionMajor(c.getString(c.getColumnIndexOrThrow("FirmwareVersionMajor")));
		setFirmwareVersionMinor(c.getString(c.getColumnIndexOrThrow("FirmwareVersionMinor")));
		setProtocolVersion(c.getString(c.getColumnIndexOrThrow("ProtocolVersion")));
		setMacAddress(c.getString(c.getColumnIndexOrThrow("MacAddress")));
		// State is stored as an int and mapped back to a SensorStatus through fromValue.
		setStatus(SensorStatus.fromValue(c.getInt(c.getColumnIndexOrThrow("State"))));
		// Stored as an integer: any non-zero value, such as 1, reads as true, and 0 reads as
		// false.
		setRegisteredInBackend(c.getInt(c.getColumnIndexOrThrow("RegisteredInBackend")) != 0);
	}

	public SensorDataVO build() {
		return new SensorDataVO(this);
	}
}
