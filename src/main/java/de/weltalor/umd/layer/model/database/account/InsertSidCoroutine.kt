package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend // Coroutine scope to insert the given account
/**
 * Returns the rowID from insertSidChildCoroutine after running the insert under Dispatchers.IO.
 */
fun Account.insertSidCoroutine() = withContext(Dispatchers.IO) {
        insertSidChildCoroutine()
    }

/** The blocking wrapper hands this to runBlocking. */
internal class InsertSidCoroutine(private val account: Account, completion: Continuation<*>?) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope) = account.insertSidCoroutine()
}
