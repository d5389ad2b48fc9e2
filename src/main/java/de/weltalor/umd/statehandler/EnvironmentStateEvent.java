/*
 * Lists environment events in two kinds. State events come in opposing pairs, each with a
 * single-bit value and a correlation equal to its partner's bit, so a set of active states fits in
 * one long bitmask. Data events carry no bit and use STATE_EVENT_FOR_DATA_ID as both value and
 * correlation. includes tests a mask for an event's bit, and ALL_UI_ENVIRONMENT_STATES selects a
 * subset of events.
 */
package de.weltalor.umd.statehandler;

/**
 * The 36 state constants use bits 2^0 to 2^35. The L suffix keeps values from 0x80000000 upward
 * positive and in range.
 */
public enum EnvironmentStateEvent {
	SENSOR_REGISTRATION_INITIATED(0x01L, 0x02L), 
	SENSOR_REGISTRATION_NOT_INITIATED(0x02L, 0x01L), 
	SENSOR_CONNECTED(0x04L, 0x08L),
	SENSOR_DISCONNECTED(0x08L, 0x04L),
	NATIONAL_POSITION(0x10L, 0x20L),
	INTERNATIONAL_POSITION(0x20L, 0x10L),
	AIRPLANE_MODE_ENABLED(0x40L, 0x80L),
	AIRPLANE_MODE_DISABLED(0x80L, 0x40L),
	DATA_CONNECTION_ACTIVE(0x100L, 0x200L),
	DATA_CONNECTION_INACTIVE(0x200L, 0x100L),
	SIM_VALID(0x400L, 0x800L),
	SIM_INVALID(0x800L, 0x400L),
	BLUETOOTH_ENABLED(0x1000L, 0x2000L),
	BLUETOOTH_DISABLED(0x2000L, 0x1000L),
	GPS_LOCATION_ENABLED(0x4000L, 0x8000L),
	GPS_LOCATION_DISABLED(0x8000L, 0x4000L),
	WLAN_LOCATION_ENABLED(0x10000L, 0x20000L),
	WLAN_LOCATION_DISABLED(0x20000L, 0x10000L),
	TELEPHONE_NETWORK_AVAILABLE(0x40000L, 0x80000L),
	TELEPHONE_NETWORK_NOT_AVAILABLE(0x80000L, 0x40000L),
	BATTERY_CHARGING(0x100000L, 0x200000L),
	BATTERY_NOT_CHARGING(0x200000L, 0x100000L),
	CURRENT_USER_IS_ACTIVE(0x400000L, 0x800000L),
	CURRENT_USER_IS_INACTIVE(0x800000L, 0x400000L),
	PHONE_NUMBER_VALIDATED(0x1000000L, 0x2000000L),
	PHONE_NUMBER_NOT_VALIDATED(0x2000000L, 0x1000000L),
	APP_UPDATE_IS_REQUIRED(0x4000000L, 0x8000000L),
	APP_UPDATE_IS_NOT_REQUIRED(0x8000000L, 0x4000000L),
	SENSOR_FIRMWARE_UPDATE_STARTED(0x10000000L, 0x20000000L),
	SENSOR_FIRMWARE_UPDATE_FINISHED(0x20000000L, 0x10000000L),
	SENSOR_SCANNING_ACTIVE(0x40000000L, 0x80000000L),
	SENSOR_SCANNING_INACTIVE(0x80000000L, 0x40000000L),
	SENSOR_CONNECTION_ESTABLISHING(0x100000000L, 0x200000000L),
	SENSOR_CONNECTION_NOT_ESTABLISHING(0x200000000L, 0x100000000L),
	PERMISSIONS_GRANTED(0x400000000L, 0x800000000L),
	PERMISSIONS_NOT_GRANTED(0x800000000L, 0x400000000L),
	
	// events that carry data instead of a state bit (STATE_EVENT_FOR_DATA_ID)
	UPDATE_ACCIDENT_HELP_BUTTON(-1L, -1L),
	LOCATION_UPDATE(-1L, -1L),
	SENSOR_MESSAGE(-1L, -1L),
	NETWORK_SIGNAL_STRENGTH_UPDATE(-1L, -1L),
	MOBILE_NUMBER_CHANGED(-1L, -1L),
    BATTERY_LEVEL_CHANGED(-1L, -1L),
    LOCATION_ADDRESS_UPDATE(-1L, -1L),
    WATCHDOG_TRIGGER(-1L, -1L),
	ACCOUNT_STATE_CHANGED_MESSAGE(-1L, -1L),
	ACCOUNT_DATA_CHANGED_MESSAGE(-1L, -1L),
	TEST_CALL_SUCCESS(-1L, -1L),
	TEST_CALL_FAILURE(-1L, -1L),
	
	USER_CHANGED(-1L, -1L),

	SENSOR_CONNECTION_ACK(-1L, -1L),
	SENSOR_PUBLISH_ACK(-1L, -1L),
	SENSOR_FIRMWARE_UPDATE_IDENTIFIED(-1L, -1L),
	SENSOR_FIRMWARE_UPDATE_PACKAGE(-1L, -1L),
	SENSOR_FIRMWARE_UPDATE_STATUS(-1L, -1L),
	
	SENSOR_FIRMWARE_UPDATE_SUCCESSFUL(-1L, -1L),
	
	SENSOR_SUCCESSFULLY_REGISTERED_IN_APP(-1L, -1L),
	DELAY_SENSOR_SCANNING(-1L, -1L),
	START_SENSOR_SCANNING(-1L, -1L),
	STOP_SENSOR_SCANNING(-1L, -1L);
	
	/**
	 * Marker for events whose value is not a state bit.
	 */
	public static final long STATE_EVENT_FOR_DATA_ID = -1L;
	
	/**
	 * For a state event, this holds the value of its opposite. For example, AIRPLANE_MODE_ENABLED
	 * has 0x40 with correlation 0x80, which is AIRPLANE_MODE_DISABLED.
	 */
	private final long mCorrelation;
	private final long mValue;

	/**
	 * The value comes first and the correlation second, matching the order in each constant's
	 * arguments.
	 */
	private EnvironmentStateEvent(long value, long correlation) {
		mValue = value;
		mCorrelation = correlation;
	}

	public long getValue() {
		return mValue;
	}

	public long getCorrelation() {
		return mCorrelation;
	}

	/**
	 * Prints the numeric value in decimal. For example, SIM_VALID prints "1024" and every data
	 * event prints "-1".
	 */
	@Override
	public String toString() {
		return String.valueOf(mValue);
	}

	/**
	 * Checks whether all bits of the given event are set in the given value.
	 */
	public static final boolean includes(long pStateEventValues,
			EnvironmentStateEvent pTestItem) {
		// Example: includes(0x140, AIRPLANE_MODE_ENABLED) gives 0x140 & 0x40 = 0x40, which is
		// true. A data event with value -1 matches only a mask of -1.
		return (pStateEventValues & pTestItem.getValue()) == pTestItem.getValue();
	}
	
	/**
	 * Holds both halves of most pairs plus UPDATE_ACCIDENT_HELP_BUTTON and USER_CHANGED, 32
	 * entries in all. The battery, connection-establishing and permission pairs are left out.
	 */
	public static EnvironmentStateEvent[] ALL_UI_ENVIRONMENT_STATES = {
		EnvironmentStateEvent.SENSOR_CONNECTED,
		EnvironmentStateEvent.SENSOR_DISCONNECTED,
		EnvironmentStateEvent.NATIONAL_POSITION,
		EnvironmentStateEvent.INTERNATIONAL_POSITION,
		EnvironmentStateEvent.AIRPLANE_MODE_ENABLED,
		EnvironmentStateEvent.AIRPLANE_MODE_DISABLED,
		EnvironmentStateEvent.DATA_CONNECTION_ACTIVE,
		EnvironmentStateEvent.DATA_CONNECTION_INACTIVE,
		EnvironmentStateEvent.SIM_VALID,
		EnvironmentStateEvent.SIM_INVALID,
		EnvironmentStateEvent.BLUETOOTH_ENABLED,
		EnvironmentStateEvent.BLUETOOTH_DISABLED,
		EnvironmentStateEvent.GPS_LOCATION_ENABLED,
		EnvironmentStateEvent.GPS_LOCATION_DISABLED,
		EnvironmentStateEvent.WLAN_LOCATION_ENABLED,
		EnvironmentStateEvent.WLAN_LOCATION_DISABLED,
		EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE,
		EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE,
		EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE,
		EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE,
		EnvironmentStateEvent.PHONE_NUMBER_VALIDATED,
		EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED,
		EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED,
		EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED,
		EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED,
		EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED,
		EnvironmentStateEvent.UPDATE_ACCIDENT_HELP_BUTTON,
		EnvironmentStateEvent.SENSOR_SCANNING_ACTIVE,
		EnvironmentStateEvent.SENSOR_SCANNING_INACTIVE,
		EnvironmentStateEvent.SENSOR_REGISTRATION_INITIATED,
		EnvironmentStateEvent.SENSOR_REGISTRATION_NOT_INITIATED,
		EnvironmentStateEvent.USER_CHANGED
	};
}
