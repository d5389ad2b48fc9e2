package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Receiver is the account sid; null means the DAO found no sensor.
 */
suspend fun Long.getSensorCoroutine(): Sensor? = withContext(context = Dispatchers.IO) {
    ServiceLocator.CoreServices.getInstance().getData().sensorDao
        .getByAccountSid(account_sid = this@getSensorCoroutine)

}
