package de.weltalor.umd.layer.model.database.supportLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SupportLogDeleteOldCoroutine(val cutoffTime: Long, val scope: CoroutineScope) {
    suspend fun invokeSuspend() {
        // The caller stays suspended until deletion finishes, and any exception from the DAO
        // reaches it.
        withContext(kotlinx.coroutines.aq.a()) {
            SupportLogDeleteOldWorkCoroutine(this@SupportLogDeleteOldCoroutine,
                this).invokeSuspend()
        }
    }
}
