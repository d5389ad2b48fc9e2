package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.aq

class GetAllAccounts(private val type: AccountType) {
    /**
     * Passes type to getAll. GetAllAccountsFallback calls the no-argument getAll instead.
     */
    suspend operator fun invoke() = withContext(aq.a()){
        ServiceLocator.instance.data.database().accountDao().getAll(type)
    }
}
