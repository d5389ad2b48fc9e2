package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend // Coroutine scope to insert the given account
/**
 * Returns the rowID from insertSidChildCoroutine after running the insert under Dispatchers.a().
 */
fun Account.insertSidCoroutine() = withContext(Dispatchers.a()) {
        insertSidChildCoroutine()
    }
