package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the DAO insert's Long result; the write runs on Dispatchers.IO.
 */
suspend fun Sensor.coroutineInsert(): Long =
    withContext(context = Dispatchers.IO) {
        ServiceLocator.CoreServices.getInstance().getData().sensorDao
            .insert(sensor = this@coroutineInsert)
    }
