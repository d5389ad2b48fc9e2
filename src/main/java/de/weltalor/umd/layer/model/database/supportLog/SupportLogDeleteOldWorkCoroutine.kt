/*
 * Performs the delete: fetches the database through ServiceLocator and passes the parent's
 * cutoffTime to the support log DAO's deleteOlderThan.
 */
package de.weltalor.umd.layer.model.database.supportLog

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.CoroutineScope

internal class SupportLogDeleteOldWorkCoroutine(
    val parent: SupportLogDeleteOldCoroutine,
    val scope: CoroutineScope
) {
    suspend fun invokeSuspend() {
        ServiceLocator.instance.getData().getDatabase().supportLogDao().deleteOlderThan(parent.cutoffTime)
    }
}
