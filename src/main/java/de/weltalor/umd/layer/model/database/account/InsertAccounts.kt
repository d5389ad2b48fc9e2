package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.aq

class InsertAccounts(private val accounts: List<users>) {
   suspend operator fun invoke() = withContext(aq.a()) {
       // The whole list goes to a single insert call. An empty list is passed through too.
       ServiceLocator.instance.data.database().accountDao().insert(accounts)
   }
}
