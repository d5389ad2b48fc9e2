/*
 * Implements SensorDao by running one coroutine object per operation through runBlocking with an
 * empty context. Each call blocks the calling thread until the coroutine finishes, then casts its
 * untyped result to the declared return type. A null result from insert or from either lookup
 * becomes a LayerException with the key in its message. Throwables raised inside the try blocks
 * leave through rethrow unchanged.
 */
package de.weltalor.umd.layer.model.database.sensor;

import de.weltalor.umd.layer.model.error.LayerException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class BlockingSensorDao implements SensorDao {

    @Override
    public Long insert(Sensor sensor) {
        try {
            Intrinsics.checkParameterIsNotNull(sensor, "sensor");
            // runBlocking returns Object, so the cast to Long holds only if the coroutine yields a
            // Long or null. A null result is turned into the LayerException below.
            Long tmp = (Long) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new InsertSensorCoroutine(sensor, null));
            if (tmp == null) {
                throw (Throwable) (new LayerException("SensorDAO: Unable to insert with " + sensor.getMacAddress()));
            } else {
                return tmp.longValue();
            }
        } catch (Throwable thrown) {
            // rethrow never returns; this throw only satisfies the compiler's need for a result on
            // this path. It also carries out the LayerException raised inside the try.
            throw rethrow(thrown);
        }
    }

    @Override
    public void update(Sensor sensor) {
        Intrinsics.checkParameterIsNotNull(sensor, "sensor");
        // Anything thrown propagates unchanged, and the result is discarded.
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new SensorUpdateCoroutine(sensor, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Sensor getByAccountSid(long accountSid) {
        try {
            // A missing sensor for the account is reported by throwing, not by returning null,
            // unlike the Room query, which returns null when no row matches.
            Sensor tmp = (Sensor) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new GetSensorCoroutine(accountSid, null));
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
            Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
            Sensor tmp = (Sensor) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new GetSensorByKeyCoroutine(accountSid, macAddress, null));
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
        Object result;
        try {
            result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new ExistsSensorCoroutine(accountSid, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        // The coroutine result must be a non-null Boolean: null fails at the unboxing and any
        // other type fails at the cast. Both failures happen outside the try, so they do not pass
        // through rethrow.
        return ((Boolean) result).booleanValue();
    }

    @Override
    public boolean existsByAccountSidAndMacAddress(long accountSid, String macAddress) {
        Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
        Object tmp;
        try {
            tmp = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new ExistsSensorByKeyCoroutine(accountSid, macAddress, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        return ((Boolean) tmp).booleanValue();
    }

    @Override
    public int deleteByAccountSid(long accountSid) {
        Object tmp;
        try {
            tmp = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new DeleteSensorCoroutine(accountSid, null));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        // The result is read as any Number and narrowed with intValue(), so a Long count is
        // accepted as well.
        return ((Number) tmp).intValue();
    }

    /**
     * A new sensor can be registered for an account that already has one stored (settings).
     */
    public boolean canRegisterNewSensor(long accountSid) {
        return existsByAccountSid(accountSid);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
