/*
 * Deletes old support log entries on the IO dispatcher by switching context and handing itself to
 * SupportLogDeleteOldWorkCoroutine, which reads cutoffTime from it.
 */
package de.weltalor.umd.layer.model.database.supportLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SupportLogDeleteOldCoroutine(val cutoffTime: Long, val scope: CoroutineScope?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        // The caller resumes only after the delete block completes.
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            SupportLogDeleteOldWorkCoroutine(this@SupportLogDeleteOldCoroutine,
                this).invokeSuspend()
        }
    }
}
