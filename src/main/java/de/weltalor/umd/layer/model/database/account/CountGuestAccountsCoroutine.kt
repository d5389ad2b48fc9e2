package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend // Counts the guest accounts of a specific customer.
fun countGuestAccountsCoroutine(sid: Long): Long = withContext(Dispatchers.a()) {
        // The sid filter is applied by the DAO's countBySid, not here.
        countGuestAccountsChildCoroutine(sid)
    }
