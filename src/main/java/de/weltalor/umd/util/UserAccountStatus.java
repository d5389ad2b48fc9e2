/*
 * Encodes user account states as integer codes and maps stored codes back to constants. Each
 * locked variant is its base code plus one, e.g. ACTIVE 128 and ACTIVE_LOCKED 129, so apart from
 * ILLEGAL the locked codes are exactly the odd ones.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Defines the state of a previously created user account.
 */
public enum UserAccountStatus {

	ILLEGAL(-1),
	LOCKED(1),
	IN_REGISTRATION(2),
	IN_REGISTRATION_LOCKED(3),
	NOT_VALID_YET(8),
	NOT_VALID_YET_LOCKED(9),
	ACTIVE(128),
	ACTIVE_LOCKED(129),
	DEACTIVE(1024),
	DEACTIVE_LOCKED(1025);

	private static final SparseArray<UserAccountStatus> mAllEnums;
	
	static {
		mAllEnums = new SparseArray<UserAccountStatus>();
		UserAccountStatus[] allValues;
		allValues = UserAccountStatus.values();
		for (UserAccountStatus status : allValues) {
			mAllEnums.put(status.mValue, status);
		}
	}

	private final int mValue;

	private UserAccountStatus(final int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * An unlisted code such as 4, or null, yields ILLEGAL.
	 */
	public static UserAccountStatus fromValue(Integer status) {
		return status != null ? mAllEnums.get(status,
				UserAccountStatus.ILLEGAL)
				: UserAccountStatus.ILLEGAL;
	}
	
}
