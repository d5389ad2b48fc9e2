/*
 * Loads one sensor by account sid and MAC address key on the IO dispatcher, passing through the
 * DAO's nullable Sensor result, and a function object stores both arguments for the blocking
 * wrapper.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun Long.coroutineSelect(key: String): Sensor? {
    return withContext(context = Dispatchers.IO) {
        ServiceLocator.instance.data.database.sensorDao()
            .getByAccountSidAndMacAddress(this@coroutineSelect, key)
    }
}

/** The blocking wrapper hands this to runBlocking. */
internal class GetSensorByKeyCoroutine(private val accountSid: Long, private val macAddress: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Sensor? {
    /**
     * The stored sid becomes the receiver and the MAC address the key, so swapping them would
     * silently query the wrong columns.
     */
    override suspend fun invoke(scope: CoroutineScope) = accountSid.coroutineSelect(macAddress)
}
