/*
 * Performs the insert: fetches the database through ServiceLocator and returns the Long from the
 * support log DAO's insert of the parent's dao.
 */
package de.weltalor.umd.layer.model.database.supportLog

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.CoroutineScope

internal class SupportLogInsertWorkCoroutine(
    val parent: SupportLogInsertCoroutine,
    val scope: CoroutineScope
) {
    suspend fun invokeSuspend(): Long {
        return ServiceLocator.instance.getData().getDatabase().supportLogDao().insert(parent.dao)
    }
}
