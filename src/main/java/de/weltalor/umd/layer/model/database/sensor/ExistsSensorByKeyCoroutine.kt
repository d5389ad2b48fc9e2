/*
 * Checks on the IO dispatcher whether a sensor exists for an account sid and key pair, and a
 * function object stores both arguments so the blocking wrapper can run the same check.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun exists(
    sensorId: Long,
    key: String,
): Boolean =
    withContext(context = Dispatchers.IO) {
        ServiceLocator.instance.data.database.sensorDao()
            .existsByAccountSidAndMacAddress(
                sensorId,
                key,
            )
    }

/** The blocking wrapper hands this to runBlocking. */
internal class ExistsSensorByKeyCoroutine(private val accountSid: Long, private val macAddress: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
    /**
     * The scope argument goes unused; the stored sid and MAC address are passed positionally as
     * the sid and key.
     */
    override suspend fun invoke(scope: CoroutineScope) = exists(accountSid, macAddress)
}
