package de.weltalor.umd.layer.model.database.sensorAction;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

/**
 * Runs the SensorAction insert in a coroutine with runBlocking, so the calling thread waits.
 */
public final class BlockingSensorActionDao implements SensorActionDao {
    @Override
    public Long insert(SensorAction sensorAction) {
        try {
            return (Long) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new InsertSensorActionSid(sensorAction, null));
        } catch (InterruptedException thrown) {
            throw new RuntimeException(thrown);
        }
    }
}
