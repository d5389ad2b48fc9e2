package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenSourceLicensesPrepareCoroutine(
    val activity: OpenSourceLicensesActivity,
    private val scope: CoroutineScope

) {
    fun prepare() {
        // Returns at once; the licenses page loads inside a coroutine of scope.
        scope.launch { OpenSourceLicensesWebViewCoroutine(this@OpenSourceLicensesPrepareCoroutine).load() }
    }
}
