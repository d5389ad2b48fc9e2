/*
 * Parcelable location record. writeToParcel writes each field in a fixed order, with -1 for null
 * numbers, and fromWrappers turns timestamped Location wrappers into LocationDataVO objects
 * through LocationDataRecord.
 */
package de.weltalor.umd.vo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.data.db.emergency.LocationDataImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents location data.
 */
public class LocationDataVO extends LocationDataImpl implements Parcelable {
	public static final Parcelable.Creator CREATOR = new LocationDataCreator();

	/**
	 * Creates a new location from a builder object.
	 *
	 * @param data the builder object to use.
	 */
	LocationDataVO(LocationDataRecord data) {
		super(data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(this.getLocationDataId() != null ? this.getLocationDataId().intValue() : -1);
		// Null numeric fields become -1 here, while the provider and address strings are written
		// as they are.
		parcel.writeLong(this.getLocationDate() != null ? this.getLocationDate().longValue() : -1);
		parcel.writeString(this.getProvider());
		parcel.writeDouble(this.getLongitude() != null ? this.getLongitude().doubleValue() : -1.0d);
		parcel.writeDouble(this.getLatitude() != null ? this.getLatitude().doubleValue() : -1.0d);
		parcel.writeFloat(this.getAccuracy() != null ? this.getAccuracy().floatValue() : -1.0f);
		parcel.writeString(this.getAddressString());
	}

	/**
	 * Returns an empty list for a null or empty array. It skips null wrappers and wrappers without
	 * a location, so the result may be shorter than the input.
	 */
	public static List fromWrappers(LocationWrapperVO wrappers[]) {
		final List locations;
		if (wrappers != null && wrappers.length > 0) {
			locations = new ArrayList<LocationDataVO>(wrappers.length);

			for (LocationWrapperVO wrapper : wrappers) {
				if (wrapper != null && wrapper.getLocation() != null) {
					final Location location = wrapper.getLocation();
					// The date comes from the wrapper's receive timestamp, not from the Location's
					// own time, and no address is set.
					locations.add(new LocationDataRecord().withAccuracy(location.getAccuracy()).withLocationDate(wrapper.getTimeMillis()).
							withLongitude(location.getLongitude()).withLatitude(location.getLatitude()).withProvider(location.getProvider()).build());
				}
			}
		} else {
			locations = new ArrayList<LocationDataVO>(0);
		}

		return locations;
	}
}
