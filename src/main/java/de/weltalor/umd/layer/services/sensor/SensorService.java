/*
 * Declares sensor storage and backend registration operations keyed by a local account sid;
 * SensorProcessService implements it and also acts as its registration callback.
 */
package de.weltalor.umd.layer.services.sensor;

import android.content.Context;

import de.weltalor.umd.layer.model.database.sensor.Sensor;

public interface SensorService {

    void storeSensorVersions(long accountSid, String macAddress, String protocolVersion, String hardwareVersion, String firmwareMajorVersion, String firmwareMinorVersion);

    void registerSensor(Context context, long accountSid, Sensor sensor);

    boolean isSensorRegistered(long accountSid);

    boolean persistSensor(Context context, long accountSid, Sensor sensor);
}
