package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator

/**
 * Inserts the given account into the database.
 *
 * @return the rowID of the newly inserted object.
 */
suspend fun Account.insertSidChildCoroutine(): Long =
    ServiceLocator.instance.data.database.accountDao().insert(this)
