package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator

/**
 * Counts the guest accounts of a specific customer.
 *
 * @return the number of guest accounts with the given sid in the database.
 */
suspend fun countGuestAccountsChildCoroutine(sid: Long): Int =
        ServiceLocator.instance.data.database.accountDao().countBySid(sid)
