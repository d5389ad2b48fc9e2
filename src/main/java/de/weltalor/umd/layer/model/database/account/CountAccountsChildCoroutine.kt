package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.CoreServices

/**
 * Counts all accounts in the database.
 *
 * @return the number of accounts in the database.
 */
suspend fun countAccountsChildCoroutine(): Long =
        CoreServices.instance.environment.accountDao.count()
