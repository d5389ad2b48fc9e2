package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend // Counts all accounts in the database.
fun countAccountsCoroutine(): Long = withContext(Dispatchers.a()) {
        // Wraps the DAO count under Dispatchers.a(), so callers need not switch context.
        countAccountsChildCoroutine()
    }
