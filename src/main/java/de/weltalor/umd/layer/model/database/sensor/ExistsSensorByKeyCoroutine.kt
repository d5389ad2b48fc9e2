package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks for a row with sensorId as account sid and key as MAC address.
 */
suspend fun exists(
    sensorId: Long,
    key: String,
): Boolean =
    withContext(context = Dispatchers.IO) {
        ServiceLocator.CoreServices.getInstance().getData().sensorDao
            .existsByAccountSidAndMacAddress(
                account_sid = sensorId,
                mac_address = key,
            )
    }
