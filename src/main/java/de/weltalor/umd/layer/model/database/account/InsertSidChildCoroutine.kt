package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.CoreServices

/**
 * Inserts the given account into the database.
 *
 * @return the rowID of the newly inserted object.
 */
suspend fun Account.insertSidChildCoroutine(): Long =
    CoreServices.instance.environment.accountDao.insert(this)
