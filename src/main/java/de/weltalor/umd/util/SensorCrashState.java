/*
 * Ranks crash sensor readings from NONE (0) to CRITICAL_IMPACT (4), with UNKNOWN as -1; toString
 * returns the code as text rather than the constant name.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Holds all possible values of crash sensor states.
 */
public enum SensorCrashState {
	UNKNOWN(-1),
	NONE(0),
	LIGHT_IMPACT(1),
	IMPACT(2),
	SEVERE_IMPACT(3),
	CRITICAL_IMPACT(4);

	private static final SparseArray<SensorCrashState> mAllEnums;
	
	
	static {
		mAllEnums = new SparseArray<SensorCrashState>();
		SensorCrashState[] allValues;
		allValues = SensorCrashState.values();
		for (SensorCrashState state : allValues) {
			mAllEnums.put(state.mValue, state);
		}
	}

	private final int mValue;

	private SensorCrashState(final int value) {
		this.mValue = value;
	}

	/**
	 * So string concatenation with IMPACT yields "2", not "IMPACT".
	 */
	public String toString() {
		return String.valueOf(mValue);
	}

	public int getValue() {
		return mValue;
	}
	
}
