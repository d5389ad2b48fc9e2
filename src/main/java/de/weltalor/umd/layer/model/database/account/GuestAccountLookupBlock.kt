package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.aq
import kotlinx.coroutines.withContext

/**
 * The DAO lookup for accountId runs inside the aq.a() context, not the caller's.
 */
internal suspend fun guestAccountLookupBlock(accountId: String) = withContext(aq.a()) {
    ServiceLocator.instance.data.accountDao.kontoNachBenutzerId(accountId)
}
