package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The DAO lookup for accountId runs inside the Dispatchers.IO context, not the caller's.
 */
internal suspend fun guestAccountLookupBlock(accountId: String) = withContext(Dispatchers.IO) {
    ServiceLocator.instance.data.database.accountDao().findByAccountId(accountId)
}

/** The blocking wrapper hands this to runBlocking. */
internal class GuestAccountLookupBlock(private val accountId: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Account? {
    override suspend fun invoke(scope: CoroutineScope) = guestAccountLookupBlock(accountId)
}
