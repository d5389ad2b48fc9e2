package de.weltalor.umd.layer.model.database.sensorAction

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class InsertSensorActionSid(private val dao: SensorAction, completion: Continuation<*>?) : suspend (CoroutineScope) -> Long {
    /**
     * Runs the insert inside withContext(Dispatchers.IO) and suspends the caller until it returns. The
     * constructor's dao is the SensorAction row, not a data access object.
     */
    override suspend operator fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        ServiceLocator.instance.data.database.sensorActionDao().insert(dao)
    }
}
