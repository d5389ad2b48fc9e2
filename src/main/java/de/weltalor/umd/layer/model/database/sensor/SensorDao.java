/*
 * Declares sensor persistence keyed by account ID, optionally together with a MAC address.
 * SensorDaoImpl runs it on Room, and BlockingSensorDao runs it through blocking coroutines.
 */
package de.weltalor.umd.layer.model.database.sensor;

public interface SensorDao {

    Long insert(Sensor sensor);

    void update(Sensor sensor);

    Sensor getByAccountSid(long accountSid);

    Sensor getByAccountSidAndMacAddress(long accountSid, String macAddress);

    boolean existsByAccountSid(long accountSid);

    boolean existsByAccountSidAndMacAddress(long accountSid, String macAddress);

    int deleteByAccountSid(long accountSid);

}
