/*
 * Parcelable creator that reads a parcel into a SensorDataParcelRecord and returns its
 * toSensorData result.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class SensorDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return createSensorData(p);
    }

    @Override
    public Object[] newArray(int size) {
        return createSensorDataArray(size);
    }

    public SensorDataVO createSensorData(Parcel in) {
        return new SensorDataParcelRecord(in).toSensorData();
    }

    /**
     * Allocates a SensorDataVO array of the given size with all slots null.
     */
    public SensorDataVO[] createSensorDataArray(int size) {
        return new SensorDataVO[size];
    }
}
