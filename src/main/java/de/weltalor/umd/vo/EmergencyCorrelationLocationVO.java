/*
 * Parcelable form of an event/location link, written in the field order that the parcel
 * constructor of EmergencyCorrelationLocationBuilder reads back.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.data.db.emergency.EventLocationLinkBuilder;
import de.weltalor.umd.data.db.emergency.EventLocationLinkImpl;

/**
 * Represents an emergency event / location correlation item.
 */
public class EmergencyCorrelationLocationVO extends EventLocationLinkImpl implements Parcelable {
	public static final Parcelable.Creator CREATOR = new EmergencyCorrelationLocationCreator();

	public EmergencyCorrelationLocationVO(EventLocationLinkBuilder builder) {
		super(builder);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null ids and a null position order are written as -1, which the reader turns back into
		// null.
		dest.writeInt(this.getEmergencyEventId() != null ? this.getEmergencyEventId().intValue() : -1);
		dest.writeInt(this.getLocationDataId() != null ? this.getLocationDataId().intValue() : -1);
		dest.writeInt(this.getPositionOrder() != null ? this.getPositionOrder().intValue() : -1);
		// Location data that is not a LocationDataVO is written as null, so it is lost after
		// unparcelling.
		dest.writeParcelable(this.getLocationData() instanceof LocationDataVO ? (LocationDataVO) this.getLocationData() : null, 0);
	}
}
