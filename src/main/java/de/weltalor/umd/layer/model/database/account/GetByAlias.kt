package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.aq

class GetByAlias(private val alias: String) {
    suspend operator fun invoke() = withContext(aq.a()) {
        // Whatever getByAlias returns, even for no match, reaches the caller unchanged.
        ServiceLocator.instance.data.database().accountDao().getByAlias(alias)
    }
}
