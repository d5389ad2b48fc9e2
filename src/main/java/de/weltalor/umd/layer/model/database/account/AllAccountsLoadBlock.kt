package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Filters by both userId and accountType; the DAO runs inside the Dispatchers.IO context.
 */
internal suspend fun allAccountsLoadBlock(userId: Long, accountType: AccountType) = withContext(Dispatchers.IO) {
    ServiceLocator.instance.data.database.accountDao().findByMainAccountAndType(userId, accountType)
}

/** The blocking wrapper hands this to runBlocking. */
internal class AllAccountsLoadBlock(private val userId: Long, private val accountType: AccountType, completion: Continuation<*>?) : suspend (CoroutineScope) -> List<Account> {
    override suspend fun invoke(scope: CoroutineScope) = allAccountsLoadBlock(userId, accountType)
}
