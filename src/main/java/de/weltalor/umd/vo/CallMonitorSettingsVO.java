package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.util.EventActivation;

/**
 * immutable VO container to hold call monitoring settings.
 */
public class CallMonitorSettingsVO implements Parcelable {
	// -------------------------------------------------------------
	// ENUM
	// -------------------------------------------------------------
	/**
	 * Used to distinguish a test call event from an emergency call event.
	 */
	public enum CallContext {
		ALERTCALL,
		TESTCALL,
	}

	// -------------------------------------------------------------
	// Members
	// -------------------------------------------------------------
	private final CallMonitorSettingsData data;
	public static final Parcelable.Creator CREATOR = new CallMonitorSettingsCreator();

	// -------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------
	CallMonitorSettingsVO(CallMonitorSettingsData params) {
		this.data = params;
	}

	// -------------------------------------------------------------
	// Interface implementations
	// -------------------------------------------------------------
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(data.callCount);
		dest.writeString(data.callContext.toString());
		dest.writeInt(data.eventActivation.getValue());
	}

	// -------------------------------------------------------------
	// Public interface
	// -------------------------------------------------------------

	/**
	 * @return the call count, zero if the field is uninitialized.
	 */
	public int getCallCount() {
		return this.data.callCount;
	}

	/**
	 * @return the call context.
	 */
	public CallContext getCallContext() {
		return this.data.callContext;
	}

	/**
	 * @return activation info related to emergency calls.
	 */
	public EventActivation getEventActivation() {
		return this.data.eventActivation;
	}
}
