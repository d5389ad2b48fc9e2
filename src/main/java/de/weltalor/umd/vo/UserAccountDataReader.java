/*
 * Fills the UserAccountBuilder it extends, either column by column from a cursor or, through the
 * superclass constructor, from eleven values read off a Parcel. build then wraps the builder in a
 * UserAccountDataVO. The cursor path sets eight fields.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;

import de.weltalor.umd.data.db.emergency.UserAccountBuilder;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;

/**
 * Builds a UserAccountDataVO from one Account row or from a Parcel written by
 * UserAccountDataVO.writeToParcel.
 */
public class UserAccountDataReader extends UserAccountBuilder {

	public UserAccountDataReader(Cursor c) {
		setUserId(c.getInt(c.getColumnIndexOrThrow("Sid")));
		setLogin(c.getString(c.getColumnIndexOrThrow("AccountId")));
		setType(UserAccountType.fromValue(c.getInt(c.getColumnIndexOrThrow("Type"))));
		// isNull is checked first so that a NULL MainAccountSid is passed on as null rather than
		// read as a number.
		setMainAccountSid(c.isNull(c.getColumnIndexOrThrow("MainAccountSid")) ? null : c.getInt(c.getColumnIndexOrThrow("MainAccountSid")));
		setLicensePlate(c.getString(c.getColumnIndexOrThrow("LicensePlate")));
		setAlias(c.getString(c.getColumnIndexOrThrow("Alias")));
		setValidFrom(c.getLong(c.getColumnIndexOrThrow("ValidFrom")));
		setStatus(UserAccountStatus.fromValue(c.getInt(c.getColumnIndexOrThrow("State"))));
	}

	/**
	 * Java evaluates arguments left to right, so the reads happen in this order: String, long,
	 * String, two ints, String, three ints, two Strings. The order must match the superclass
	 * constructor's parameters and UserAccountDataVO.writeToParcel.
	 */
	UserAccountDataReader(Parcel in) {
		super(in.readString(), in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readString(),
				in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString());
	}

	public UserAccountDataVO build() {
		return new UserAccountDataVO(this);
	}
}
