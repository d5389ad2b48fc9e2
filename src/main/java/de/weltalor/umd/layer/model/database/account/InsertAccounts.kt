/*
 * Writes a given list of accounts through the account DAO's insertAll on Dispatchers.IO. The
 * caller suspends until the insert returns.
 */
package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers

class InsertAccounts(private val accounts: List<Account>, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
   override suspend operator fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
       // The whole list goes to the DAO in a single insertAll call, not one call per account.
       ServiceLocator.instance.data.database.accountDao().insertAll(accounts)
   }
}
