package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.data.db.emergency.SensorRecord;
import de.weltalor.umd.util.ObjectUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents a single sensor data set.
 */
public class SensorDataVO extends SensorRecord implements Parcelable, Comparable {
	public static final Parcelable.Creator CREATOR = new SensorDataCreator();

	/**
	 * Creates a single sensory set object.
	 * @param src a <code>SensorDataReader</code> instance that holds the values.
	 */
	SensorDataVO(SensorDataReader src) {
		super(src);
	}

	@Override
	public int compareTo(Object o) {
		return this.compareValues((SensorDataVO) o);
	}

	public int compareValues(SensorDataVO o) {
		int c = 0;

		if (o != null) {
			if (this.getMacAddress() != null) {
				c = this.getMacAddress().compareTo(o.getMacAddress());
			} else {
				c = o.getMacAddress() != null ? 1 : 0;
			}

		} else {
			c = -1;
		}

		return c;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		equals &= ObjectUtils.equalsNullSafe(this.getMacAddress(), this.getMacAddress());
		return equals;
	}

	@Override
	public int hashCode() {
		int hash = super.hashCode();
		if (this.getMacAddress() != null) {
			hash |= this.getMacAddress().hashCode() ^ 73 ^ 3;
		}

		return hash;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getHardwareVersion());
		dest.writeLong(this.getTimestamp() != null ? this.getTimestamp().longValue() : -1L);
		dest.writeInt(this.getSensorId() != null ? this.getSensorId().intValue() : -1);
		dest.writeString(this.getFirmwareVersionMajor());
		dest.writeString(this.getFirmwareVersionMinor());
		dest.writeString(this.getProtocolVersion());
		dest.writeInt(this.getAccountSid() != null ? this.getAccountSid().intValue() : -1);
		dest.writeString(this.getMacAddress());
		dest.writeInt(this.getStatus() != null ? this.getStatus().getValue() : -1);
	}

	// -------------------------------------------------------------
	// Construction
	// -------------------------------------------------------------

	/**
	 * Instantiates an <code>SensorDataVO</code> from a database cursor.
	 *
	 * @param cursor the cursor that points to sensory data.
	 * @return a non-null vector/list of sensory data vectors.
	 */
	public static List<SensorDataVO> fromCursor(Cursor cursor) {
		final List<SensorDataVO> vo = new LinkedList<>();

		if (cursor != null && !cursor.isClosed()) {
			try {
				while (cursor.moveToNext()) {
					vo.add(new SensorDataReader(cursor).build());
				}
			} catch (IllegalArgumentException e) {}

		}

		return vo;
	}

	/**
	 * Maps the MAC addresses found in a database cursor to their account ids.
	 *
	 * @param cursor the cursor that points to sensory data.
	 * @return a non-null map (MAC address -> account id). The map may be empty.
	 */
	public static Map<String, Integer> mapFromCursor(Cursor cursor) {
		final Map<String, Integer> map = new HashMap<>();

		if (cursor != null && !cursor.isClosed()) {
			try {
				while (cursor.moveToNext()) {
					final String macAddress = cursor.getString(cursor.getColumnIndex("MacAddress"));
					final int accountSid = (int) cursor.getLong(cursor.getColumnIndex("AccountSid"));
					map.put(macAddress, accountSid);
				}
			} catch (IllegalArgumentException e) {}

		}

		return map;
	}
}
