/*
 * Loads the accounts of one AccountType from the account DAO reached through ServiceLocator. The
 * query runs on Dispatchers.IO, so the calling coroutine suspends instead of blocking.
 */
package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers

class GetAllAccounts(private val type: AccountType, completion: Continuation<*>?) : suspend (CoroutineScope) -> List<Account> {
    /**
     * Passes type to findByType. GetAllAccountsFallback calls the no-argument getAll instead.
     */
    override suspend operator fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO){
        // The list returned by findByType becomes invoke's result through withContext.
        ServiceLocator.instance.data.database.accountDao().findByType(type)
    }
}
