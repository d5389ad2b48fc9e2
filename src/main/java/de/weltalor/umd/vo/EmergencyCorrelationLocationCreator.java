/*
 * Parcelable creator for EmergencyCorrelationLocationVO: createFromParcel decodes through the
 * parcel constructor of EmergencyCorrelationLocationBuilder, and newArray returns a typed array of
 * the given size.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class EmergencyCorrelationLocationCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return this.fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createArray(size);
	}

	public EmergencyCorrelationLocationVO fromParcel(Parcel parcel) {
		return new EmergencyCorrelationLocationBuilder(parcel).build();
	}

	public EmergencyCorrelationLocationVO[] createArray(int size) {
		return new EmergencyCorrelationLocationVO[size];
	}
}
