/*
 * Rebuilds CallMonitorSettingsVO objects from a parcel by passing it to CallMonitorSettingsData,
 * whose build rejects a null call context.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class CallMonitorSettingsCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return this.fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

	public CallMonitorSettingsVO fromParcel(Parcel parcel) {
		// Reads the count, the context name and the activation in the order writeToParcel wrote
		// them.
		return new CallMonitorSettingsData(parcel).build();
	}

	public CallMonitorSettingsVO[] createArray(int size) {
		return new CallMonitorSettingsVO[size];
	}
}
