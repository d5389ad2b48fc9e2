package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * sensorId is passed as the account sid; the delete runs on Dispatchers.IO.
 */
suspend fun deleteSensorCoroutine(
    sensorId: Long,
) =
    withContext(context = Dispatchers.IO) {
        ServiceLocator.CoreServices.getInstance().getData().sensorDao
            .deleteByAccountSid(account_sid = sensorId)
    }
