/*
 * Hands the help activity to its page loader: invoking it with a scope launches one child job that
 * fills the page.
 */
package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal class AppHelpPrepareCoroutine(
    val activity: AppHelpActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke returns at once without waiting, and load touches views on whatever dispatcher
        // this scope carries.
        scope.launch { AppHelpWebViewCoroutine(this@AppHelpPrepareCoroutine).load() }
    }
}
