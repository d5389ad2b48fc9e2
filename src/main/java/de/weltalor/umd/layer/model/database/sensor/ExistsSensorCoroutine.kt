/*
 * Answers whether any sensor exists for an account sid, querying the DAO on the IO dispatcher
 * through a Long extension; a function object lets the blocking wrapper run it.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun Long.coroutineExists(): Boolean {
    return withContext(context = Dispatchers.IO) {
        // this@coroutineExists names the Long receiver, because inside the withContext block a
        // plain this would refer to the CoroutineScope.
        ServiceLocator.instance.data.database.sensorDao()
            .existsByAccountSid(this@coroutineExists)

    }
}

/** The blocking wrapper hands this to runBlocking. */
internal class ExistsSensorCoroutine(private val accountSid: Long, completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) = accountSid.coroutineExists()
}
