package de.weltalor.umd.layer.model.database.account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

suspend // Coroutine scope to check wether an account already exists in the database
fun existsCoroutine(plate: String): Boolean = withContext(Dispatchers.IO) {
        // The plate is looked up exactly as given; it is not run through LicensePlateFormatter
        // here.
        existsChildCoroutine(plate)
    }

/** The blocking wrapper hands this to runBlocking. */
internal class ExistsCoroutine(private val plate: String, completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope) = existsCoroutine(plate)
}
