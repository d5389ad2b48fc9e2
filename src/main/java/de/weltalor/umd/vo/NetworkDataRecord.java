/*
 * Fills a network-data builder from a Parcel or from a Cursor row whose columns are plain or
 * Network_-prefixed, and converts it into a NetworkDataVO; build returns the same as
 * toNetworkData. Like the event wrapper, the cursor constructor can advance one row before
 * reading.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;

import de.weltalor.umd.data.db.emergency.NetworkDataBuilder;
import de.weltalor.umd.data.db.emergency.NetworkDataImpl;

public class NetworkDataRecord extends NetworkDataBuilder {

	public NetworkDataRecord() {
	}

	/**
	 * Reads the network id as an int, the signal strength as a double and the category id as an
	 * int, in that order; the writer must match this exactly. A null parcel leaves the builder
	 * unset.
	 */
	public NetworkDataRecord(Parcel in) {
		if (in != null) {
			withNetworkId(in.readInt());
			withSignalStrength(in.readDouble());
			withCategoryId(in.readInt());
		}
	}

	@Override
	public NetworkDataImpl build() {
		return toNetworkData();
	}

	public NetworkDataRecord(Cursor cursor) {
		this(cursor, false);
	}

	/**
	 * With hasMoved true the cursor advances one row before reading; otherwise the current row is
	 * read. A null or closed cursor leaves the builder unset.
	 */
	public NetworkDataRecord(Cursor cursor, boolean hasMoved) {
		if (cursor != null && !cursor.isClosed()) {
			if (hasMoved) {
				cursor.moveToNext();
			}
			readNetworkDataId(cursor);
			readNetworkType(cursor);
			readNetworkStrength(cursor);
		}
	}

	private final void readNetworkDataId(Cursor c) {
		if ((c.getColumnIndex("NetworkDataId") >= 0) && (!c.isNull(c.getColumnIndex("NetworkDataId")))) {
			super.withNetworkId(c.getInt(c.getColumnIndex("NetworkDataId")));
		} else if ((c.getColumnIndex("Network_NetworkDataId") >= 0) && (!c.isNull(c.getColumnIndex("Network_NetworkDataId")))) {
			super.withNetworkId(c.getInt(c.getColumnIndex("Network_NetworkDataId")));
		} else {
			super.withNetworkId(null);
		}
	}

	/**
	 * The NetworkType column is stored as the category id and NetworkStrength as the signal
	 * strength. A column absent under both names gives null.
	 */
	private final void readNetworkType(Cursor c) {
		if ((c.getColumnIndex("NetworkType") >= 0) && (!c.isNull(c.getColumnIndex("NetworkType")))) {
			super.withCategoryId(c.getInt(c.getColumnIndex("NetworkType")));
		} else if ((c.getColumnIndex("Network_NetworkType") >= 0) && (!c.isNull(c.getColumnIndex("Network_NetworkType")))) {
			super.withCategoryId(c.getInt(c.getColumnIndex("Network_NetworkType")));
		} else {
			super.withCategoryId(null);
		}
	}

	private final void readNetworkStrength(Cursor c) {
		if ((c.getColumnIndex("NetworkStrength") >= 0) && (!c.isNull(c.getColumnIndex("NetworkStrength")))) {
			super.withSignalStrength(c.getDouble(c.getColumnIndex("NetworkStrength")));
		} else if ((c.getColumnIndex("Network_NetworkStrength") >= 0) && (!c.isNull(c.getColumnIndex("Network_NetworkStrength")))) {
			super.withSignalStrength(c.getDouble(c.getColumnIndex("Network_NetworkStrength")));
		} else {
			super.withSignalStrength(null);
		}
	}

	public NetworkDataVO toNetworkData() {
		return new NetworkDataVO(this);
	}
}
