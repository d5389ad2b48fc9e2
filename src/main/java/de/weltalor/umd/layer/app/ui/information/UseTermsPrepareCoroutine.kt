/*
 * Hands the use terms activity to its page loader: invoking it with a scope launches one child job
 * that shows the page.
 */
package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal class UseTermsPrepareCoroutine(
    val activity: ViewUseTermActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Launching returns right away, and the job then runs on the scope's own dispatcher.
        scope.launch { UseTermsWebViewCoroutine(this@UseTermsPrepareCoroutine).load() }
    }
}
