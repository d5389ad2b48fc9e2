/*
 * Runs the query: fetches the database through ServiceLocator and returns whatever selectSince
 * yields for the parent's logId, null included.
 */
package de.weltalor.umd.layer.model.database.supportLog

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.CoroutineScope

internal class SupportLogGetWorkCoroutine(
    val parent: SupportLogGetCoroutine,
    val scope: CoroutineScope
) {
    suspend fun invokeSuspend(): MutableList<SupportLogEntry>? {
        return ServiceLocator.instance.getData().getDatabase().supportLogDao().selectSince(parent.logId)
    }
}
