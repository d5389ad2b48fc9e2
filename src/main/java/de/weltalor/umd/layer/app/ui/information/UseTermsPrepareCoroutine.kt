package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UseTermsPrepareCoroutine(
    val activity: ViewUseTermActivity,
    private val scope: CoroutineScope

) {
    fun prepare() {
        // Returns at once; the terms page loads inside a coroutine of scope.
        scope.launch { UseTermsWebViewCoroutine(this@UseTermsPrepareCoroutine).load() }
    }
}
