package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.aq

class GetAllAccountsFallback() {
    suspend operator fun invoke() = withContext(aq.a()) {
        // Unlike GetAllAccounts, no AccountType is given to getAll.
        ServiceLocator.instance.data.database().accountDao().getAll()
    }
}
