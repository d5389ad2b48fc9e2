package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Receiver is the account sid, key the MAC address; null means no match.
 */
suspend fun Long.coroutineSelect(key: String): Sensor? {
    return withContext(context = Dispatchers.IO) {
        ServiceLocator.CoreServices.getInstance().getData().sensorDao
            .getByAccountSidAndMacAddress(account_sid = this@coroutineSelect, mac_address = key)
    }
}
