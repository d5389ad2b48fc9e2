/*
 * Hands the privacy terms activity to its page loader: invoking it with a scope launches one child
 * job that shows the page.
 */
package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal class SecurityTermsPrepareCoroutine(
    val activity: ViewSecurityTermActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // invoke does not wait for the launched job, so loading may still be running after it
        // returns.
        scope.launch { SecurityTermsWebViewCoroutine(this@SecurityTermsPrepareCoroutine).load() }
    }
}
