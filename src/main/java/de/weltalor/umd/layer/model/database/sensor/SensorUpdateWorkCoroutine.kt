/*
 * Performs the sensor update itself: fetches the database through ServiceLocator and passes the
 * parent's dao to the sensor DAO's update.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.CoroutineScope

internal class SensorUpdateWorkCoroutine(
    val parent: SensorUpdateCoroutine,
    val scope: CoroutineScope
) {
    suspend fun invokeSuspend() {
        ServiceLocator.instance.getData().getDatabase().sensorDao().update(parent.dao)
    }
}
