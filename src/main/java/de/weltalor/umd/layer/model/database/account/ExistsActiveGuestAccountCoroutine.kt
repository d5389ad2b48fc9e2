package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * If an account exists with the given license plate number which is currently active,
 * the method returns true.
 *
 * @param plate [de.weltalor.umd.layer.model.database.account.Account] license plate number as string
 * @return true if the requested account exists, false otherwise
 */

suspend fun existsActiveGuestAccountCoroutine(plate: String): Boolean = withContext(Dispatchers.a()) {

        // The lookup runs inside withContext, so it executes under Dispatchers.a() rather than the
        // caller's context.
        val account = activeGuestAccountExistsInnerBlock(plate)

        // As the block's last expression, this Boolean becomes the function's return value.
        account
    }
