package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Runs the DAO existence check for guestId inside the Dispatchers.IO context.
 */
internal suspend fun deactivatedGuestAccountExistsBlock(guestId: String) = withContext(Dispatchers.IO) {
    ServiceLocator.instance.data.database.accountDao().existsAlias(guestId)
}

/** The blocking wrapper hands this to runBlocking. */
internal class DeactivatedGuestAccountExistsBlock(private val guestId: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) = deactivatedGuestAccountExistsBlock(guestId)
}
