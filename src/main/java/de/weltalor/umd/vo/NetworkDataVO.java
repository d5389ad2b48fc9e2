/*
 * Parcelable network record written as network id, signal strength and category id, with -1
 * marking a null id or strength.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.data.db.emergency.NetworkDataImpl;

/**
 * Represents network data associated with an emergency event.
 */
public class NetworkDataVO extends NetworkDataImpl implements Parcelable {
	public static final Parcelable.Creator CREATOR = new NetworkDataCreator();

	NetworkDataVO(NetworkDataRecord record) {
		super(record);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The matching reader must take an int, a double and an int, in this order.
		dest.writeInt(this.getNetworkId() != null ? this.getNetworkId().intValue() : -1);
		dest.writeDouble(this.getSignalStrength() != null ? this.getSignalStrength().doubleValue() : -1);
		dest.writeInt(this.getCategoryId());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
