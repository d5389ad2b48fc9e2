package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator

/**
 * Counts all accounts in the database.
 *
 * @return the number of accounts in the database.
 */
suspend fun countAccountsChildCoroutine(): Int =
        ServiceLocator.instance.data.database.accountDao().count()
