package de.weltalor.umd.vo;

import android.os.Parcel;

import de.weltalor.umd.util.EventActivation;

/**
 * Parameter object to allow configuration options to the call monitoring settings
 * VO object to be created.
 */
public class CallMonitorSettingsData {
	int callCount;
	CallMonitorSettingsVO.CallContext callContext;
	EventActivation eventActivation;

	// -------------------------------------------------------------
	// Methods
	// -------------------------------------------------------------
	public CallMonitorSettingsVO build() {
		if (this.callContext == null) {
			throw new IllegalArgumentException("Illegal call context: <null>");
		}
		return new CallMonitorSettingsVO(this);
	}

	/**
	 * instantiates a parameter object from parcelable data.
	 *
	 * @param parcel a parcel argument. If this argument is present, it is assumed that
	 *               it contains initialization data for this object.
	 */
	public CallMonitorSettingsData(Parcel parcel) {
		this.callCount = 0;
		if (parcel != null) {
			callCount = parcel.readInt();
			callContext = CallMonitorSettingsVO.CallContext.valueOf(parcel.readString());
			eventActivation = EventActivation.fromValue(Integer.valueOf(parcel.readInt()));
		}
	}

	/**
	 * Creates a parameter object from all relevant parameters.
	 *
	 * @param context        the call context to set.
	 * @param eventActivated an instance of emergency call event activation.
	 */
	public CallMonitorSettingsData(CallMonitorSettingsVO.CallContext context, EventActivation eventActivated) {
		this.callCount = 0;
		this.callContext = context;
		this.eventActivation = eventActivated;
	}
}
