package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers

class GetByAlias(private val alias: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Account? {
    override suspend operator fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        // Whatever findByLicensePlate (which matches Alias) returns, even for no match, reaches the caller unchanged.
        ServiceLocator.instance.data.database.accountDao().findByLicensePlate(alias)
    }
}
