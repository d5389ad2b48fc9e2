/*
 * Hands the open source licenses activity to its page loader: invoking it with a scope launches
 * one child job that shows the page.
 */
package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal class OpenSourceLicensesPrepareCoroutine(
    val activity: OpenSourceLicensesActivity,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The launched job is a child of the given scope, so it is cancelled together with that
        // scope.
        scope.launch { OpenSourceLicensesWebViewCoroutine(this@OpenSourceLicensesPrepareCoroutine).load() }
    }
}
