package de.weltalor.umd.layer.model.database.sensor;

import de.weltalor.umd.layer.model.error.LayerException;

import kotlin.a.b.g;

/**
 * Each method hands its work to a coroutine object and casts the returned Object. Lookups throw
 * LayerException on a null result where SensorDaoImpl would return null.
 */
public final class BlockingSensorDao implements SensorDao {

    @Override
    public Long insert(Sensor sensor) {
        try {
            g.b(sensor, "sensor");
            Long tmp = (Long) kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new InsertSensorCoroutine(sensor, null), 1, null);
            // A null id becomes LayerException. The catch below passes it, and any other
            // throwable, on unchanged.
            if (tmp == null) {
                throw (Throwable) (new LayerException("SensorDAO: Unable to insert with " + sensor.getMacAddress()));
            } else {
                return tmp.longValue();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void update(Sensor sensor) {
        g.b(sensor, "sensor");
        // There is no try here: anything thrown propagates directly, and the result is discarded.
        kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new SensorUpdateCoroutine(sensor, null), 1, null);
    }

    @Override
    public Sensor getByAccountSid(long accountSid) {
        try {
            Sensor tmp = (Sensor) kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new GetSensorCoroutine(accountSid, null), 1, null);
            if (tmp == null) {
                throw (Throwable) (new LayerException("SensorDAO: Unable to getByMacAddress with " + accountSid));
            } else {
                return tmp;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Sensor getByAccountSidAndMacAddress(long accountSid, String macAddress) {
        try {
            g.b(macAddress, "macAddress");
            Sensor tmp = (Sensor) kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new GetSensorByKeyCoroutine(accountSid, macAddress, null), 1, null);
            if (tmp == null) {
                throw (Throwable) (new LayerException("SensorDAO: Unable to getByMacAddress with " + accountSid + " and " + macAddress));
            } else {
                return tmp;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean existsByAccountSid(long accountSid) {
        Object result = kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new ExistsSensorCoroutine(accountSid, null), 1, null);
        // The cast assumes a non-null Boolean result. A null would throw NullPointerException on
        // unboxing.
        return ((Boolean) result).booleanValue();
    }

    @Override
    public boolean existsByAccountSidAndMacAddress(long accountSid, String macAddress) {
        g.b(macAddress, "macAddress");
        Object tmp = kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new ExistsSensorByKeyCoroutine(accountSid, macAddress, null), 1, null);
        return ((Boolean) tmp).booleanValue();
    }

    @Override
    public int deleteByAccountSid(long accountSid) {
        Object tmp = kotlinx.coroutines.g.a(null, (kotlin.a.a.m) new DeleteSensorCoroutine(accountSid, null), 1, null);
        return ((Number) tmp).intValue();
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so checked throwables leave without a throws
        // clause. The RuntimeException return type only lets callers write throw rethrow(...); the
        // method never returns.
        throw (T) thrown;
    }

}
