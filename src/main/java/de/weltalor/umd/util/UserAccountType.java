/*
 * Classifies user accounts as main user, guest or created guest by integer code and resolves codes
 * back through a lookup table built once when the enum loads.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Defines the different types of user accounts for UmD
 */
public enum UserAccountType {
	
	ILLEGAL(-1),
	MAIN_USER(10),
	GUEST(20),
	CREATED_GUEST(30);

	private static final SparseArray<UserAccountType> mAllEnums;
	
	static {
		mAllEnums = new SparseArray<UserAccountType>();
		UserAccountType[] allValues;
		allValues = UserAccountType.values();
		for (UserAccountType type : allValues) {
			mAllEnums.put(type.mValue, type);
		}
	}

	private final int mValue;

	private UserAccountType(final int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}
	
	/**
	 * Null or any code outside -1, 10, 20 and 30 yields ILLEGAL.
	 */
	public static UserAccountType fromValue(Integer status) {
		return status != null ? mAllEnums.get(status,
			UserAccountType.ILLEGAL) : UserAccountType.ILLEGAL;
	}
	
}
