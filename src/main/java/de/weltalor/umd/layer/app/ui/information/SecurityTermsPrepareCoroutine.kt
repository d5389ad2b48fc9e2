package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SecurityTermsPrepareCoroutine(
    val activity: ViewSecurityTermActivity,
    private val scope: CoroutineScope

) {
    fun prepare() {
        // Returns at once; the privacy page loads inside a coroutine of scope.
        scope.launch { SecurityTermsWebViewCoroutine(this@SecurityTermsPrepareCoroutine).load() }
    }
}
