/*
 * Inserts a Sensor through the DAO on the IO dispatcher, as an extension on the sensor itself, and
 * returns the Long the DAO's insert yields; a function object holds the sensor for the blocking
 * wrapper.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun Sensor.coroutineInsert(): Long =
    withContext(context = Dispatchers.IO) {
        ServiceLocator.instance.data.database.sensorDao()
            .insert(this@coroutineInsert)
    }

/** The blocking wrapper hands this to runBlocking. */
internal class InsertSensorCoroutine(private val sensor: Sensor, completion: Continuation<*>?) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope) = sensor.coroutineInsert()
}
