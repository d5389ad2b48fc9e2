package de.weltalor.umd.layer.model.database.account

import de.weltalor.umd.layer.services.core.ServiceLocator
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers

class GetBySid(private val sid: Long, completion: Continuation<*>?) : suspend (CoroutineScope) -> Account? {
    override suspend operator fun invoke(scope: CoroutineScope) = withContext(Dispatchers.IO) {
        // The findBySid result, including a miss, is returned as is from invoke.
        ServiceLocator.instance.data.database.accountDao().findBySid(sid)
    }
}
