/*
 * Fills a location-data builder either from a Parcel, read in a fixed field order, or from the
 * current row of a Cursor whose columns may be plain or Location_-prefixed, and turns it into a
 * LocationDataVO. toLocationData and build produce the same result, so callers can use either.
 * Each cursor helper tries the plain column, then the prefixed alias, and otherwise stores null.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;

import de.weltalor.umd.data.db.emergency.LocationDataBuilder;
import de.weltalor.umd.data.db.emergency.LocationDataImpl;

public class LocationDataRecord extends LocationDataBuilder {

    public LocationDataVO toLocationData() {
        return new LocationDataVO(this);
    }

    public LocationDataRecord() {
    }

    /**
     * Reads id, date, provider, longitude, latitude, accuracy and address in that order. The
     * writer must use the same order and types, because a Parcel carries no field names. A null
     * parcel leaves the builder unset.
     */
    public LocationDataRecord(Parcel in) {
        if (in != null) {
            withLocationDataId(in.readInt());
            withLocationDate((in.readLong()));
            withProvider(in.readString());
            withLongitude(in.readDouble());
            withLatitude(in.readDouble());
            withAccuracy(in.readFloat());
            withAddressString(in.readString());
        }
    }

    /**
     * Unlike the event and network records, this constructor never moves the cursor, so the caller
     * must place it on the wanted row first. A null or closed cursor leaves the builder unset.
     */
    public LocationDataRecord(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {

            readLocationId(cursor);
            readLocationDate(cursor);
            readProvider(cursor);
            readLongitude(cursor);
            readLatitude(cursor);
            readAccuracy(cursor);
            readAddressString(cursor);
        }
    }

    /**
     * Looks for LocationDataId, then Location_LocationDataId, so the same record serves a
     * single-table query and a join that aliases the location columns. getColumnIndex returns -1
     * for a missing column, and that is checked before isNull. Example: a row with only
     * Location_LocationDataId = 12 yields 12; a row with neither column yields null.
     */
    private final void readLocationId(Cursor c) {
        if ((c.getColumnIndex("LocationDataId") >= 0) && (!c.isNull(c.getColumnIndex("LocationDataId")))) {
            super.withLocationDataId(c.getInt(c.getColumnIndex("LocationDataId")));
        } else if ((c.getColumnIndex("Location_LocationDataId") >= 0) && (!c.isNull(c.getColumnIndex("Location_LocationDataId")))) {
            super.withLocationDataId(c.getInt(c.getColumnIndex("Location_LocationDataId")));
        } else {
            super.withLocationDataId(null);
        }
    }

    private final void readLocationDate(Cursor c) {
        if ((c.getColumnIndex("LocationDate") >= 0) && (!c.isNull(c.getColumnIndex("LocationDate")))) {
            super.withLocationDate(c.getLong(c.getColumnIndex("LocationDate")));
        } else if ((c.getColumnIndex("Location_LocationDate") >= 0) && (!c.isNull(c.getColumnIndex("Location_LocationDate")))) {
            super.withLocationDate(c.getLong(c.getColumnIndex("Location_LocationDate")));
        } else {
            super.withLocationDate(null);
        }
    }

    private final void readProvider(Cursor cursor) {
        if ((cursor.getColumnIndex("Provider") >= 0) && (!cursor.isNull(cursor.getColumnIndex("Provider")))) {
            super.withProvider(cursor.getString(cursor.getColumnIndex("Provider")));
        } else if ((cursor.getColumnIndex("Location_Provider") >= 0) && (!cursor.isNull(cursor.getColumnIndex("Location_Provider")))) {
            super.withProvider(cursor.getString(cursor.getColumnIndex("Location_Provider")));
        } else {
            super.withProvider(null);
        }
    }

    /**
     * Longitude and latitude are read as doubles and accuracy as a float, the same types the
     * parcel constructor reads.
     */
    private final void readLongitude(Cursor c) {
        if ((c.getColumnIndex("Longitude") >= 0) && (!c.isNull(c.getColumnIndex("Longitude")))) {
            super.withLongitude(c.getDouble(c.getColumnIndex("Longitude")));
        } else if ((c.getColumnIndex("Location_Longitude") >= 0) && (!c.isNull(c.getColumnIndex("Location_Longitude")))) {
            super.withLongitude(c.getDouble(c.getColumnIndex("Location_Longitude")));
        } else {
            super.withLongitude(null);
        }
    }

    private final void readLatitude(Cursor c) {
        if ((c.getColumnIndex("Latitude") >= 0) && (!c.isNull(c.getColumnIndex("Latitude")))) {
            super.withLatitude(c.getDouble(c.getColumnIndex("Latitude")));
        } else if ((c.getColumnIndex("Location_Latitude") >= 0) && (!c.isNull(c.getColumnIndex("Location_Latitude")))) {
            super.withLatitude(c.getDouble(c.getColumnIndex("Location_Latitude")));
        } else {
            super.withLatitude(null);
        }
    }

    private final void readAccuracy(Cursor c) {
        if ((c.getColumnIndex("Accuracy") >= 0) && (!c.isNull(c.getColumnIndex("Accuracy")))) {
            super.withAccuracy(c.getFloat(c.getColumnIndex("Accuracy")));
        } else if ((c.getColumnIndex("Location_Accuracy") >= 0) && (!c.isNull(c.getColumnIndex("Location_Accuracy")))) {
            super.withAccuracy(c.getFloat(c.getColumnIndex("Location_Accuracy")));
        } else {
            super.withAccuracy(null);
        }
    }

    private final void readAddressString(Cursor c) {
        if ((c.getColumnIndex("AddressString") >= 0) && (!c.isNull(c.getColumnIndex("AddressString")))) {
            super.withAddressString(c.getString(c.getColumnIndex("AddressString")));
        } else if ((c.getColumnIndex("Location_AddressString") >= 0) && (!c.isNull(c.getColumnIndex("Location_AddressString")))) {
            super.withAddressString(c.getString(c.getColumnIndex("Location_AddressString")));
        } else {
            super.withAddressString(null);
        }
    }

    /**
     * Returns the LocationDataVO from toLocationData, so build and toLocationData are
     * interchangeable.
     */
    @Override
    public LocationDataImpl build() {
        return toLocationData();
    }
}
