/*
 * Describes one recorded position: id, time, provider, coordinates, accuracy and address text.
 * toLatLng converts it for Google Maps, and only the id and the address can be set.
 */
package de.weltalor.umd.data.db.emergency;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interface for Location data of the emergency event
 * 
 * 
 */
public interface LocationData {

    Integer getLocationDataId();

    public void setLocationDataId(Integer locationDataId);

    public void setAddressString(String addressString);

    Long getLocationDate();

    String getProvider();

    Double getLongitude();

    Double getLatitude();

    Float getAccuracy();

    String getAddressString();

    LatLng toLatLng();
}
