/*
 * Describes a paired sensor: ids, timestamp, firmware, hardware and protocol versions, owning
 * account, MAC address, status and backend flag. Only the status is settable, and EmergencyEvent
 * imports a different SensorData type.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.SensorStatus;

/**
 * Interface for Sensor data of the emergency event
 * 
 * 
 */
public interface SensorData {

    Integer getSensorId();

    public void setStatus(SensorStatus status);

    Integer getAccountSid();

    Long getTimestamp();

    String getFirmwareVersionMajor();

    String getFirmwareVersionMinor();

    String getHardwareVersion();

    String getProtocolVersion();

    UserAccount getUserAccount();

    String getMacAddress();

    SensorStatus getStatus();

    Boolean isRegisteredInBackend();
}
