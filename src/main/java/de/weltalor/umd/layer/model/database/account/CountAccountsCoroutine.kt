package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend // Counts all accounts in the database.
fun countAccountsCoroutine(): Int = withContext(Dispatchers.IO) {
        // Wraps the DAO count under Dispatchers.IO, so callers need not switch context.
        countAccountsChildCoroutine()
    }

/** The blocking wrapper hands this to runBlocking. */
internal class CountAccountsCoroutine(completion: Continuation<*>?) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope) = countAccountsCoroutine()
}
