/*
 * Inserts a support log entry on the IO dispatcher by delegating to SupportLogInsertWorkCoroutine,
 * which reads dao from this object.
 */
package de.weltalor.umd.layer.model.database.supportLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SupportLogInsertCoroutine(val dao: SupportLogEntry, val scope: CoroutineScope?) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(p1: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend(): Long {
        // The Long returned by the DAO insert passes straight through to the caller.
        return withContext(kotlinx.coroutines.Dispatchers.IO) {
            SupportLogInsertWorkCoroutine(this@SupportLogInsertCoroutine,
                this).invokeSuspend()
        }
    }
}
