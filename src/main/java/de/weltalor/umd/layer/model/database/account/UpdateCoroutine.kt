package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * updates an existing object in the database.
 */
suspend // Coroutine scope to update the given account
fun Account.updateCoroutine() {
    // Runs the DAO update under Dispatchers.IO. The block's result is discarded, so callers get
    // Unit.
    withContext(Dispatchers.IO) {
        updateChildCoroutine()
    }
}

/** The blocking wrapper hands this to runBlocking. */
internal class UpdateCoroutine(private val account: Account, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = account.updateCoroutine()
}
