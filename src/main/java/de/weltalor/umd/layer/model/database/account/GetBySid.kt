package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.aq

class GetBySid(private val sid: Long) {
    suspend operator fun invoke() = withContext(aq.a()) {
        // The getBySid result, including a miss, is returned as is from invoke.
        ServiceLocator.instance.data.database().accountDao().getBySid(sid)
    }
}
