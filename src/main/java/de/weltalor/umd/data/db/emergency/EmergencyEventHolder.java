package de.weltalor.umd.data.db.emergency;

/**
 * 
 * Interface to hold the correlation between a emergencyEvent and the
 * locationData object
 * 
 */
public interface EmergencyEventHolder {

    public Integer getEmergencyEventId();

    public void setLocationData(LocationData locationData);

    public Integer getLocationDataId();

    public Integer getNetworkDataId();

    /**
     * Null-able Integer like the other keys here.
     */
    public Integer getPositionOrder();

    public Long getEventDate();

    public EmergencyEvent getEmergencyEvent();

    public LocationData getLocationData();

    public NetworkData getNetworkData();
}
