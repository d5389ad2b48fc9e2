/*
 * Parcelable creator for EmergencyEventDataVO: createFromParcel hands the parcel to
 * EmergencyEventWrapper, whose toEmergencyEventDataVO produces the object, and newArray returns a
 * typed array.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class EmergencyEventDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return this.fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

	public EmergencyEventDataVO fromParcel(Parcel parcel) {
		return new EmergencyEventWrapper(parcel).toEmergencyEventDataVO();
	}

	public EmergencyEventDataVO[] createArray(int size) {
		return new EmergencyEventDataVO[size];
	}
}
