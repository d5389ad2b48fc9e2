package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.aq
import kotlinx.coroutines.withContext

/**
 * Filters by both userId and accountType; the DAO runs inside the aq.a() context.
 */
internal suspend fun allAccountsLoadBlock(userId: Long, accountType: AccountType) = withContext(aq.a()) {
    ServiceLocator.instance.data.accountDao.menschKontenMitTyp(userId, accountType)
}
