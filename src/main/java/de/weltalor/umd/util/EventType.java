/*
 * Lists the kinds of emergency event with integer codes, and turns a stored code back into a
 * constant through a lookup table filled once when the enum loads.
 */
package de.weltalor.umd.util;

import android.util.SparseArray;

/**
 * Holds all possible values of an event type.
 */
public enum EventType {
	NONE(-1),
	TEST(0),
	EMERGENCY(1),
	CRASH(2),
	BREAKDOWN(3);

	private static final SparseArray<EventType> mAllEnums;
	
	static {
		mAllEnums = new SparseArray<EventType>();
		EventType[] allValues;
		allValues = EventType.values();
		for (EventType type : allValues) {
			mAllEnums.put(type.mValue, type);
		}
	}

	private final int mValue;

	private EventType(final int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Null or an unlisted code such as 7 gives NONE.
	 */
	public static EventType fromValue(Integer status) {
		return status != null ? mAllEnums.get(status,
				EventType.NONE) : EventType.NONE;
	}
	
}
