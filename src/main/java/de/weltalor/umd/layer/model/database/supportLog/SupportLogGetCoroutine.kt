/*
 * Loads support log entries on the IO dispatcher by delegating to SupportLogGetWorkCoroutine,
 * which reads logId from this object.
 */
package de.weltalor.umd.layer.model.database.supportLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SupportLogGetCoroutine(val logId: Long, val scope: CoroutineScope?) : suspend (CoroutineScope) -> MutableList<SupportLogEntry>? {
    override suspend fun invoke(p1: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend(): MutableList<SupportLogEntry>? {
        // The list from the block, which may be null, becomes the return value of withContext and
        // so of this method.
        return withContext(kotlinx.coroutines.Dispatchers.IO) {
            SupportLogGetWorkCoroutine(this@SupportLogGetCoroutine,
                this).invokeSuspend()
        }
    }
}
