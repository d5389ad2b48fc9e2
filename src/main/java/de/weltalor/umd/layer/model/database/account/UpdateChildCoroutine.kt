package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.CoreServices

/**
 * updates an existing object in the database.
 *
 * @receiver [de.weltalor.umd.layer.model.database.account.Account] to update
 */
suspend fun Account.updateChildCoroutine() =
    CoreServices.instance.environment.accountDao.update(this)
