/*
 * Lets Android recreate UserAccountDataVO objects from a Parcel by reading them with
 * UserAccountDataReader's Parcel constructor and building the value object.
 */
package de.weltalor.umd.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for UserAccountDataVO.
 */
final class UserAccountDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return new UserAccountDataReader(p).build();
    }

    @Override
    public Object[] newArray(int size) {
        // The array's runtime type is UserAccountDataVO[], even though the signature returns
        // Object[].
        return new UserAccountDataVO[size];
    }
}
