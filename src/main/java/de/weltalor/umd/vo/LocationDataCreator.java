/*
 * Parcelable creator that rebuilds LocationDataVO objects by reading the parcel into a
 * LocationDataRecord and converting it.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createLocationData(p);
    }

    /**
     * Returns a LocationDataVO array of the given size with every slot null.
     */
    @Override
    public Object[] newArray(int size) {
        return createLocationDataArray(size);
    }

    public LocationDataVO createLocationData(Parcel in) {
        return new LocationDataRecord(in).toLocationData();
    }

    public LocationDataVO[] createLocationDataArray(int size) {
        return new LocationDataVO[size];
    }
}
