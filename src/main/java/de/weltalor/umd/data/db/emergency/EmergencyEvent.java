/*
 * Declares an emergency event's ids, date, category, activation, context, cancel flag and linked
 * network, sensor, event and location data. It adds setters for the id, the cancel flag, the SMS
 * correlation id and the network data.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.vo.SensorData;

import java.util.List;

/**
 * Interface of an emergency event
 * 
 */
public interface EmergencyEvent {

    Integer getEmergencyEventId();

    public void setNetworkData(NetworkData networkData);

    void setCancelled(Boolean cancelled);

    void setSmsCorrelationId(Integer smsCorrelationId);

    /**
     * The id comes in as a Long but is read back as an Integer; EmergencyEventImpl narrows it with
     * intValue.
     */
    void setEmergencyEventId(Long id);

    Integer getUserAccountId();

    Integer getNetworkDataId();

    Long getEventDate();

    Integer getEmergencyCategory();

    Integer getSmsCorrelationId();

    Integer getCrashIndex();

    EventActivation getEventActivation();

    EventType getEventContextId();

    Boolean isCancelled();

    NetworkData getNetworkData();

    List getEvents();

    UserAccount getUserAccount();

    SensorData getSensorData();

    String getVehicleRegistrationMark();

    List getLocationDataList();
}
