package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator

/**
 * Checks wether an account already exists in the database
 *
 * @return true if the database contains at least one account with the given account id, false otherwise
 */
suspend fun existsChildCoroutine(plate: String): Boolean =
        ServiceLocator.instance.data.database.accountDao().existsAccountId(plate)
