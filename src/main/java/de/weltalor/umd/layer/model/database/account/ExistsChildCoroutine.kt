package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.CoreServices

/**
 * Checks wether an account already exists in the database
 *
 * @return true if the database contains at least one account with the given account id, false otherwise
 */
suspend fun existsChildCoroutine(plate: String): Boolean =
        CoreServices.instance.environment.accountDao.existsAccountId(plate)
