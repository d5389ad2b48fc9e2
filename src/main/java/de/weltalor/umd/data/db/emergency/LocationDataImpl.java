/*
 * Presents one location by reading the fields of its builder, which its two setters also write to.
 * Equality and hashing cover all seven fields and accept any LocationData implementation. toLatLng
 * converts the coordinates for Google Maps.
 */
package de.weltalor.umd.data.db.emergency;

import com.google.android.gms.maps.model.LatLng;
import de.weltalor.umd.util.ObjectUtils;

/**
 * Implementation of the Interface {@link LocationData}
 * 
 * 
 */
public class LocationDataImpl implements LocationData {

    private final LocationDataBuilder builder;

    protected LocationDataImpl(final LocationDataBuilder builder) {

        this.builder = builder;
    }

    @Override
    public Integer getLocationDataId() {

        return builder.locationDataId;
    }

    @Override
    public Long getLocationDate() {

        return builder.locationDate;
    }

    @Override
    public String getProvider() {

        return builder.provider;
    }

    @Override
    public Double getLongitude() {

        return builder.longitude;
    }

    @Override
    public Double getLatitude() {

        return builder.latitude;
    }

    @Override
    public Float getAccuracy() {

        return builder.accuracy;
    }

    @Override
    public String getAddressString() {

        return builder.addressString;
    }

    @Override
    public void setAddressString(String addressString) {

        // Accepts null, which clears the address.
        this.builder.withAddressString(addressString);
    }

    @Override
    public void setLocationDataId(Integer locationDataId) {

        // Null is ignored, so an assigned id cannot be cleared here.
        if (locationDataId != null) {

            this.builder.withLocationDataId(locationDataId);
        }
    }

    @Override
    public boolean equals(Object obj) {

        boolean equal = false;

        if (obj != null && obj instanceof LocationData) {

            LocationData e = (LocationData) obj;

            // Compares through getters, so a LocationData from another implementation with the
            // same seven values counts as equal.
            equal = ObjectUtils.equalsNullSafe(this.getLocationDataId(), e.getLocationDataId())
                    && ObjectUtils.equalsNullSafe(this.getLocationDate(), e.getLocationDate())
                    && ObjectUtils.equalsNullSafe(this.getProvider(), e.getProvider())
                    && ObjectUtils.equalsNullSafe(this.getLongitude(), e.getLongitude())
                    && ObjectUtils.equalsNullSafe(this.getLatitude(), e.getLatitude())
                    && ObjectUtils.equalsNullSafe(this.getAccuracy(), e.getAccuracy())
                    && ObjectUtils.equalsNullSafe(this.getAddressString(), e.getAddressString());
        }

        return equal;
    }

    @Override
    public int hashCode() {

        // Each non-null field ORs a term into the seed 13. Equal fields give equal hashes, and a
        // bit once set stays set, so the bits of 13 appear in every result.
        int result = 13;

        if (builder.locationDate != null) {

            result |= builder.locationDate.hashCode() + 17;
        }

        if (builder.provider != null) {

            result |= builder.provider.hashCode() ^ 13 ^ 17;
        }

        if (builder.locationDataId != null) {

            result |= builder.locationDataId.hashCode() ^ 3;
        }

        if (builder.longitude != null) {

            result |= builder.longitude.hashCode() ^ 3;
        }

        if (builder.latitude != null) {

            result |= builder.latitude.hashCode() ^ 73;
        }

        if (builder.accuracy != null) {

            result |= builder.accuracy.hashCode() ^ 73;
        }

        if (builder.addressString != null) {

            result |= 13 ^ (builder.addressString.hashCode() ^ 73 ^ 31);
        }

        return result;
    }

    @Override
    public LatLng toLatLng() {

        // Null unless both coordinates are present; LatLng clamps latitude to -90..90 and wraps
        // longitude into -180..180.
        return (getLatitude() != null && getLongitude() != null) ? new LatLng(getLatitude(), getLongitude()) : null;
    }

    @Override
    public String toString() {

        return "locationDataId= " + this.getLocationDataId() + ", locationDate= " + this.getLocationDate() + ", provider= " + this.getProvider()
                + ", longitude= " + this.getLongitude() + ", latitude= " + this.getLatitude() + ", accuracy= " + this.getAccuracy()
                + ", addressString= " + this.getAddressString();

    }
}
