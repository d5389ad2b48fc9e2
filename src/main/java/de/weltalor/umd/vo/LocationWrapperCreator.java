/*
 * Parcelable creator that rebuilds LocationWrapperVO objects by handing the parcel to
 * LocationWrapperVO's Parcel constructor.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationWrapperCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createLocationWrapper(p);
    }

    @Override
    public Object[] newArray(int size) {
        return createLocationWrapperArray(size);
    }

    public LocationWrapperVO createLocationWrapper(Parcel in) {
        return new LocationWrapperVO(in);
    }

    /**
     * Allocates a LocationWrapperVO array of the given size with all slots null.
     */
    public LocationWrapperVO[] createLocationWrapperArray(int size) {
        return new LocationWrapperVO[size];
    }
}
