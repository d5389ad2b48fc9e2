/*
 * Loads accounts through the account DAO's no-argument getAll, with no type filter. The read runs
 * on Dispatchers.IO, and invoke returns that list to the caller.
 */
package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers

class GetAllAccountsFallback(completion: Continuation<*>?) : suspend (CoroutineScope) -> List<Account> {
    override suspend operator fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        ServiceLocator.instance.data.database.accountDao().getAll()
    }
}
