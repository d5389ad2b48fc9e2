package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The receiver is the account sid; the lookup runs on Dispatchers.IO.
 */
suspend fun Long.coroutineExists(): Boolean {
    return withContext(context = Dispatchers.IO) {
        ServiceLocator.CoreServices.getInstance().getData().sensorDao
            .existsByAccountSid(account_sid = this@coroutineExists)

    }
}
