/*
 * Deletes sensors by account sid on the IO dispatcher, and wraps that suspend call in a function
 * object so the blocking wrapper can run it with a stored sid.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun deleteSensorCoroutine(
    sensorId: Long,
) =
    withContext(context = Dispatchers.IO) {
        // The DAO is looked up on every call rather than cached, so it follows whichever database
        // the ServiceLocator holds at that moment.
        ServiceLocator.instance.data.database.sensorDao()
            .deleteByAccountSid(sensorId)
    }

/** The blocking wrapper hands this to runBlocking. */
internal class DeleteSensorCoroutine(private val accountSid: Long, completion: Continuation<*>?) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope) = deleteSensorCoroutine(accountSid)
}
