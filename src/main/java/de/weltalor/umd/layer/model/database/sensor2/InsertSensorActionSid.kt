package de.weltalor.umd.layer.model.database.sensor2

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.aq

class InsertSensorActionSid(private val dao: SensorAction) {
    /**
     * Runs the insert inside withContext(aq.a()) and suspends the caller until it returns. The
     * constructor's dao is the SensorAction row, not a data access object.
     */
    suspend operator fun invoke() = withContext(aq.a()) {
        ServiceLocator.instance.data.database().sensorActionDao().insert(dao)
    }
}
