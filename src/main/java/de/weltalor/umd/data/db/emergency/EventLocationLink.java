package de.weltalor.umd.data.db.emergency;

/**
 * Interface to model the relation between EmergencyEvent and LocationData.
 * 
 * 
 * 
 */
public interface EventLocationLink {

    Integer getEmergencyEventId();

    public void setEmergencyEvent(EmergencyEvent emergencyEvent);

    public void setPositionOrder(Integer positionOrder);

    Integer getLocationDataId();

    LocationData getLocationData();

    /**
     * The link's index within its event's list, set from 0 by the builder.
     */
    Integer getPositionOrder();
}
