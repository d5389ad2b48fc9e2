/*
 * Fills an EventLocationLinkBuilder from a parcel written by EmergencyCorrelationLocationVO or
 * from a database cursor row, then builds an EmergencyCorrelationLocationVO. The parcel path reads
 * three ints, mapping -1 back to null, followed by a nested LocationDataVO. The cursor path
 * prefers plain column names and falls back to Correlation_-prefixed ones. A field stays null when
 * neither column exists or holds a value, and location data is attached only when a
 * Location_LocationDataId value is present.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;

import de.weltalor.umd.data.db.emergency.EventLocationLinkBuilder;
import de.weltalor.umd.data.db.emergency.EventLocationLinkImpl;

public class EmergencyCorrelationLocationBuilder extends EventLocationLinkBuilder {
	/**
	 * Calls this class's build, so the object returned is an EmergencyCorrelationLocationVO even
	 * though the declared type is the base link type.
	 */
	public EventLocationLinkImpl create() {
		return build();
	}

	public EmergencyCorrelationLocationBuilder() {
		super();
	}

	public EmergencyCorrelationLocationBuilder(Parcel parcel) {
		if (parcel != null) {
			// Read order must match writeToParcel: event id, location data id, position order,
			// then the location.
			this.withEmergencyEventId(readNullableInt(parcel));
			this.withLocationDataId(readNullableInt(parcel));
			this.withPositionOrder(readNullableInt(parcel));
			this.withLocationData((LocationDataVO) parcel.readParcelable(LocationDataVO.class.getClassLoader()));
		}
	}

	public EmergencyCorrelationLocationBuilder(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			this.readEmergencyEventId(cursor);
			this.readLocationDataId(cursor);
			this.readPositionOrder(cursor);
			// A row from a query without the joined location columns, or with a null location id,
			// leaves location data unset.
			if (cursor.getColumnIndex("Location_LocationDataId") >= 0 && !cursor.isNull(cursor.getColumnIndex("Location_LocationDataId"))) {
				this.withLocationData(new LocationDataRecord(cursor).toLocationData());
			}
		}
	}

	private static Integer readNullableInt(Parcel parcel) {
		int value = parcel.readInt();
		// -1 is the null marker written by EmergencyCorrelationLocationVO, so a stored value of -1
		// also comes back as null.
		return value == -1 ? null : Integer.valueOf(value);
	}

	private final void readEmergencyEventId(Cursor cursor) {
		if (cursor.getColumnIndex("EmergencyEventId") >= 0 && !cursor.isNull(cursor.getColumnIndex("EmergencyEventId"))) {
			// Example: a row with EmergencyEventId null and Correlation_EmergencyEventId 5 yields
			// event id 5.
			super.withEmergencyEventId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("EmergencyEventId"))));
		} else if (cursor.getColumnIndex("Correlation_EmergencyEventId") >= 0 && !cursor.isNull(cursor.getColumnIndex("Correlation_EmergencyEventId"))) {
			super.withEmergencyEventId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("Correlation_EmergencyEventId"))));
		} else {
			super.withEmergencyEventId((Integer) null);
		}
	}

	private final void readLocationDataId(Cursor cursor) {
		if (cursor.getColumnIndex("LocationDataId") >= 0 && !cursor.isNull(cursor.getColumnIndex("LocationDataId"))) {
			super.withLocationDataId(cursor.getInt(cursor.getColumnIndex("LocationDataId")));
		} else if (cursor.getColumnIndex("Correlation_LocationDataId") >= 0 && !cursor.isNull(cursor.getColumnIndex("Correlation_LocationDataId"))) {
			super.withLocationDataId(cursor.getInt(cursor.getColumnIndex("Correlation_LocationDataId")));
		} else {
			super.withLocationDataId(null);
		}
	}

	private final void readPositionOrder(Cursor cursor) {
		if (cursor.getColumnIndex("PositionOrder") >= 0 && !cursor.isNull(cursor.getColumnIndex("PositionOrder"))) {
			super.withPositionOrder(cursor.getInt(cursor.getColumnIndex("PositionOrder")));
		} else if (cursor.getColumnIndex("Correlation_PositionOrder") >= 0 && !cursor.isNull(cursor.getColumnIndex("Correlation_PositionOrder"))) {
			super.withPositionOrder(cursor.getInt(cursor.getColumnIndex("Correlation_PositionOrder")));
		} else {
			super.withPositionOrder(null);
		}
	}

	/**
	 * builds an emergency correlation location VO object from this builder object's values.
	 *
	 * @return a new emergency correlation location VO object.
	 */
	public EmergencyCorrelationLocationVO build() {
		return new EmergencyCorrelationLocationVO(this);
	}
}
