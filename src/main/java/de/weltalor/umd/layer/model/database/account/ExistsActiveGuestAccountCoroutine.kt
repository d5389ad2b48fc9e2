package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * If an account exists with the given license plate number which is currently active,
 * the method returns true.
 *
 * @param plate [de.weltalor.umd.layer.model.database.account.Account] license plate number as string
 * @return true if the requested account exists, false otherwise
 */
class ExistsActiveGuestAccountCoroutine(val plate: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
override suspend fun invoke(scope: CoroutineScope): Boolean = withContext(Dispatchers.IO) {

        // The lookup runs inside withContext, so it executes under Dispatchers.IO rather than the
        // caller's context.
        val account = activeGuestAccountExistsInnerBlock(this@ExistsActiveGuestAccountCoroutine)

        // As the block's last expression, this Boolean becomes the function's return value.
        account
    }
}
