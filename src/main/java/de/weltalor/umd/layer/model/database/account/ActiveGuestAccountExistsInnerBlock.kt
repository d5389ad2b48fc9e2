/*
 * Asks the account DAO whether the owner's plate already exists.
 */
package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.CoroutineScope

/**
 * Not a suspend function and has no withContext, so the check runs on the caller's own thread.
 */
internal fun CoroutineScope.activeGuestAccountExistsInnerBlock(owner: ExistsActiveGuestAccountCoroutine) = ServiceLocator.instance.data.database.accountDao().existsLicensePlate(owner.plate)
