/*
 * Describes the account behind an emergency event: ids, type, status, licence plate, alias,
 * validity start, sensor data, last action, password, token and verification flag. It has setters
 * for the sensor data, status, token and licence plate.
 */
package de.weltalor.umd.data.db.emergency;

import de.weltalor.umd.util.UserAccountAction;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;

/**
 * Interface for User account of the emergency event
 * 
 * 
 */
public interface UserAccount {

    Integer getUserAccountId();

    public void setSensorData(SensorData sensorData);

    public void setStatus(UserAccountStatus newStatus);

    public void setToken(String token);

    Integer getMainAccountSid();

    public void setLicensePlate(String licensePlate);

    String getServerAccountId();

    UserAccountType getAccountType();

    String getLicensePlate();

    String getAlias();

    Long getValidFrom();

    UserAccountStatus getAccountStatus();

    SensorData getSensorData();

    UserAccountAction getLastAction();

    String getPassword();

    String getToken();
    
    boolean isVerified();
}
