/*
 * Fetches the sensor for an account sid on the IO dispatcher through a Long extension, returning
 * the DAO's nullable result, and offers the same lookup as a function object for the blocking
 * wrapper.
 */
package de.weltalor.umd.layer.model.database.sensor

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend fun Long.getSensorCoroutine(): Sensor? = withContext(context = Dispatchers.IO) {
    ServiceLocator.instance.data.database.sensorDao()
        .getByAccountSid(this@getSensorCoroutine)

}

/** The blocking wrapper hands this to runBlocking. */
internal class GetSensorCoroutine(private val accountSid: Long, completion: Continuation<*>?) : suspend (CoroutineScope) -> Sensor? {
    override suspend fun invoke(scope: CoroutineScope) = accountSid.getSensorCoroutine()
}
