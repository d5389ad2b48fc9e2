/*
 * Parcelable creator that rebuilds NetworkDataVO objects by reading the parcel into a
 * NetworkDataRecord and converting it.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class NetworkDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createNetworkData(p);
    }

    @Override
    public Object[] newArray(int size) {
        return createNetworkDataArray(size);
    }

    public NetworkDataVO createNetworkData(Parcel in) {
        return new NetworkDataRecord(in).toNetworkData();
    }

    /**
     * Allocates a NetworkDataVO array of the given size with all slots null.
     */
    public NetworkDataVO[] createNetworkDataArray(int size) {
        return new NetworkDataVO[size];
    }
}
