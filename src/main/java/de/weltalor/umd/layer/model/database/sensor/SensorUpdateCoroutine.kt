/*
 * Moves a sensor update onto the IO dispatcher, then hands itself to SensorUpdateWorkCoroutine,
 * which reads dao from it for the write.
 */
package de.weltalor.umd.layer.model.database.sensor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SensorUpdateCoroutine(val dao: Sensor, val scope: CoroutineScope?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        // The caller resumes only after the update block finishes.
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            SensorUpdateWorkCoroutine(this@SensorUpdateCoroutine,
                this).invokeSuspend()
        }
    }
}
