/*
 * Maps whether an event was activated automatically or manually to an integer code and back;
 * toString yields the code as text, so AUTOMATIC prints as 0.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Holds all possible values of an event activation.
 */
public enum EventActivation {
	
	NONE(-1),
	AUTOMATIC(0),
	MANUAL(1);

	private static final SparseArray<EventActivation> mAllEnums;
	
	static {
		mAllEnums = new SparseArray<EventActivation>();
		EventActivation[] allValues;
		allValues = EventActivation.values();
		for (EventActivation activation : allValues) {
			mAllEnums.put(activation.mValue, activation);
		}
	}

	private final int mValue;

	private EventActivation(final int value) {
		this.mValue = value;
	}

	public String toString() {
		return String.valueOf(mValue);
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Null and any unlisted code, e.g. 5, both give NONE.
	 */
	public static EventActivation fromValue(Integer status) {
		return status != null ? mAllEnums.get(status,
				EventActivation.NONE) : EventActivation.NONE;
	}
	
}
