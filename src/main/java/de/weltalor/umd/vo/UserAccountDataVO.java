package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.data.db.emergency.UserAccountImpl;
import de.weltalor.umd.util.LicensePlateFormatter;
import de.weltalor.umd.util.UserAccountStatus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents user account data.
 */
public class UserAccountDataVO extends UserAccountImpl implements Parcelable {
	public static final Parcelable.Creator CREATOR = new UserAccountDataCreator();

	/**
	 * Creates a user account/authorized person entry object from a builder object.
	 *
	 * @param builder the builder object to use.
	 */
	UserAccountDataVO(UserAccountDataReader builder) {
		super(builder);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getAlias());
		dest.writeLong(this.getValidFrom() != null ? this.getValidFrom().longValue() : -1L);
		dest.writeString(this.getLicensePlate());
		dest.writeInt(this.getMainAccountSid() != null ? this.getMainAccountSid().intValue() : -1);
		dest.writeInt(this.getLastAction() != null ? this.getLastAction().getValue() : -1);
		dest.writeString(this.getServerAccountId());
		dest.writeInt(this.getAccountStatus() != null ? this.getAccountStatus().getValue() : -1);
		dest.writeInt(this.getUserAccountId() != null ? this.getUserAccountId().intValue() : -1);
		dest.writeInt(this.getAccountType() != null ? this.getAccountType().getValue() : -1);
		dest.writeString(this.getToken());
		dest.writeString(this.getPassword());
	}	// End of: public void writeToParcel(Parcel dest, int flags) { ...


	/**
	 * Instantiates a <code>java.util.Map<String,Integer></code> from the provided
	 * <tt>android.database.Cursor</tt> object.
	 *
	 * @param cursor the database cursor that points to the account information that shall be mapped
	 *               into a map. The cursor has to be properly initialized and positioned.
	 * @return a non-null map which may be empty.
	 */
	public static Map<String, Integer> mapFromCursor(Cursor cursor) {
		final Map<String, Integer> map = new HashMap<>();

		if (cursor != null && !cursor.isClosed()) {
			try {
				while (cursor.moveToNext()) {
					final String plateNo = LicensePlateFormatter.format(cursor.getString(cursor.getColumnIndex("LicensePlate")));
					map.put(plateNo.substring(plateNo.length() - 8, plateNo.length()),
							cursor.getInt(cursor.getColumnIndex("Sid")));
				}
			} catch (Exception e) {}

		}

		return map;
	}

	/**
	 * Creates a list of user accounts from a provided cursor. The
	 * cursor has to be correctly initialized and positioned.
	 *
	 * @param cursor a cursor that points to all relevant rows and columns for this type
	 * @return a non-<code>null</code> vector
	 */
	public static List<UserAccount> fromCursor(Cursor cursor) {
		final List<UserAccount> vo = new LinkedList<>();

		if (cursor != null && !cursor.isClosed()) {
			try {
				while (cursor.moveToNext()) {
					vo.add(new UserAccountDataReader(cursor).build());
				}
			} catch (IllegalArgumentException e) {}
		}

		return vo;
	}
	/**
	 * lets you search for a user account instance that is related to the specified status. if several
	 * user accounts match the specification, only the first match is returned.
	 *
	 * @param accounts the account vector that is to be searched. May be <tt>null</tt>.
	 * @param status   the user account status to match.
	 * @return a user account object that matches the specified status or null if there is no such
	 * user account object.
	 */
	public static final UserAccount findByStatus(List<UserAccount> accounts, UserAccountStatus status) {
		UserAccount item = null;

		if (accounts != null) {
			for (int i = 0; i < accounts.size() && item == null; i++) {
				item = accounts.get(i);
				item = item != null && item.getAccountStatus() == status ? item : null;
			}
		}

		return item;
	}
}
