/*
 * Lists extra actions that can be attached to a user account, each with an integer code, and maps
 * codes back to constants via a table built once when the enum loads.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Defines additional actions for a user account.
 */
public enum UserAccountAction {

	ILLEGAL(-1),
	NO_ACTION(0),
	RETRIEVE_GUEST_USERS(1);

	private static final SparseArray<UserAccountAction> mAllEnums;
	
	static {
		mAllEnums = new SparseArray<UserAccountAction>();
		UserAccountAction[] allValues;
		allValues = UserAccountAction.values();
		for (UserAccountAction action : allValues) {
			mAllEnums.put(action.mValue, action);
		}
	}

	private final int mValue;

	private UserAccountAction(final int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Null or a code outside -1, 0 and 1 gives ILLEGAL.
	 */
	public static UserAccountAction fromValue(Integer status) {
		return status != null ? mAllEnums.get(status, UserAccountAction.ILLEGAL)
				: UserAccountAction.ILLEGAL;
	}

}
