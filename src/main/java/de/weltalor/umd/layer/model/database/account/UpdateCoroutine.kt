package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * updates an existing object in the database.
 */
suspend // Coroutine scope to update the given account
fun Account.updateCoroutine() {
    // Runs the DAO update under Dispatchers.a(). The block's result is discarded, so callers get
    // Unit.
    withContext(Dispatchers.a()) {
        updateChildCoroutine()
    }
}
