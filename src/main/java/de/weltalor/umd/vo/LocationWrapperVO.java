package de.weltalor.umd.vo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.weltalor.umd.activity.helper.DateFormats;

import java.util.Date;

/**
 * A data object that combines a Location object with the system timestamp.
 * The system timestamp indicates the moment in time in the past when the location was received.
 */
public class LocationWrapperVO implements Parcelable {
	private final long timeMillis;
	private final Location location;

	// region Construction
	// -------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------

	/**
	 * @param location the location to wrap.
	 */
	public LocationWrapperVO(Location location) {
		this(location, System.currentTimeMillis());
	}

	/**
	 * @param location     the location to wrap.
	 * @param timeInMillis the timestamp the location position was received from the provider.
	 */
	public LocationWrapperVO(Location location, long timeInMillis) {
		this.location = location;
		this.timeMillis = timeInMillis;
	}

	public LocationWrapperVO(Parcel in) {
		if (in != null) {
			this.timeMillis = in.readLong();
			this.location = in.readParcelable(Location.class.getClassLoader());
		} else {
			this.timeMillis = -1L;
			this.location = null;
		}
	}
	// endregion

	public static final Parcelable.Creator CREATOR = new LocationWrapperCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.timeMillis);
		dest.writeParcelable(this.location, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof LocationWrapperVO) {
			final LocationWrapperVO other = (LocationWrapperVO) obj;
			result = (this.timeMillis == other.getTimeMillis());
			result &= this.location != null ? this.location.equals(other.getLocation()) : other.getLocation() == null;
		}

		return result;
	}

	@Override
	public int hashCode() {
		final int c1 = 7;
		final int c2 = 31;

		long tm = this.timeMillis;
		int hash = (int) (73 | tm ^ c2 ^ c1);
		hash |= location != null ? location.hashCode() >>> 32 : 0;

		return hash;
	}

	// region Accessors
	// -------------------------------------------------------------
	// Public interface
	// -------------------------------------------------------------
	/**
	 * @return a timestamp which indicates the moment in time the location was created. May be
	 * different from the location's time value.
	 */
	public long getTimeMillis() {
		return this.timeMillis;
	}

	/**
	 * @return the wrapped location.
	 */
	public Location getLocation() {
		return this.location;
	}
	// endregion

	@Override
	public String toString() {
		final Date current = new Date(this.getTimeMillis());
		return String.format("date time=%s %s | location = %s",
				DateFormats.formatDate(current), DateFormats.formatTime(current),
				this.getLocation() != null ? this.getLocation().toString() : "<null>");
	}
}
