package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.aq
import kotlinx.coroutines.withContext

/**
 * Runs the DAO existence check for guestId inside the aq.a() context.
 */
internal suspend fun deactivatedGuestAccountExistsBlock(guestId: String) = withContext(aq.a()) {
    ServiceLocator.instance.data.accountDao.gaestekontoMitGastkennungExistiert(guestId)
}
