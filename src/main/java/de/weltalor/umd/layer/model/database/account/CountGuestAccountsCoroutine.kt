package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend // Counts the guest accounts of a specific customer.
fun countGuestAccountsCoroutine(sid: Long): Int = withContext(Dispatchers.IO) {
        // The sid filter is applied by the DAO's countBySid, not here.
        countGuestAccountsChildCoroutine(sid)
    }

/** The blocking wrapper hands this to runBlocking. */
internal class CountGuestAccountsCoroutine(private val sid: Long, completion: Continuation<*>?) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope) = countGuestAccountsCoroutine(sid)
}
