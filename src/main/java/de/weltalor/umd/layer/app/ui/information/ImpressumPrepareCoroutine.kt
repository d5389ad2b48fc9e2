/*
 * Hands the imprint activity to its page loader: invoking it with a scope launches one child job
 * that fills the page.
 */
package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal class ImpressumPrepareCoroutine(
    val activity: ImpressumActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Launching does not suspend, so invoke finishes before the page has loaded.
        scope.launch { ImpressumWebViewCoroutine(this@ImpressumPrepareCoroutine).load() }
    }
}
