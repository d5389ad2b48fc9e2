package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator

/**
 * updates an existing object in the database.
 *
 * @receiver [de.weltalor.umd.layer.model.database.account.Account] to update
 */
suspend fun Account.updateChildCoroutine() =
    ServiceLocator.instance.data.database.accountDao().update(this)
