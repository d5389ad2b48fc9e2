/*
 * Gives the status of a crash sensor an integer code and resolves stored codes back to constants
 * through a table built once when the enum loads.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Defines the state of a crash sensor of an emergency event
 */
public enum SensorStatus {

	ILLEGAL(-1),
	VALID(10),
	RESET(20);

	private static final SparseArray<SensorStatus> mAllEnums;
	
	static {
		mAllEnums = new SparseArray<SensorStatus>();
		SensorStatus[] allValues;
		allValues = SensorStatus.values();
		for (SensorStatus status : allValues) {
			mAllEnums.put(status.mValue, status);
		}
	}

	private final int mValue;

	private SensorStatus(final int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Null or any code other than -1, 10 or 20, e.g. 15, resolves to ILLEGAL.
	 */
	public static SensorStatus fromValue(Integer status) {
		return status != null ? mAllEnums.get(status, SensorStatus.ILLEGAL)
				: SensorStatus.ILLEGAL;
	}
	
}
