/*
 * Builds a value pair from a cursor row, storing AccountSid as first and SensorSid as second, and
 * wraps it in a SensorDataListBuilder.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;

import de.weltalor.umd.data.db.emergency.ValuePair;
import de.weltalor.umd.data.db.emergency.ValuePairBuilder;

public class SensorDataRecord extends ValuePairBuilder {

	public SensorDataListBuilder toSensorData() {
		return new SensorDataListBuilder(this);
	}

	public SensorDataRecord() {
	}

	public SensorDataRecord(Cursor cursor) {
		this(cursor, false);
	}

	/**
	 * Optionally advances one row first, and a null-valued column becomes null. Columns are looked
	 * up only by these exact names, with no prefixed fallback, so both must be in the cursor.
	 */
	public SensorDataRecord(Cursor cursor, boolean hasMoved) {
		if (cursor != null && !cursor.isClosed()) {
			if (hasMoved) {
				cursor.moveToNext();
			}
			super.setSecond(cursor.isNull(cursor.getColumnIndex("SensorSid")) ? null: Integer.valueOf(cursor.getInt(cursor.getColumnIndex("SensorSid"))));
			super.setFirst(cursor.isNull(cursor.getColumnIndex("AccountSid")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndex("AccountSid"))));
		}
	}

	/**
	 * Returns the SensorDataListBuilder from toSensorData.
	 */
	@Override
	public ValuePair build() {
		return toSensorData();
	}
}
