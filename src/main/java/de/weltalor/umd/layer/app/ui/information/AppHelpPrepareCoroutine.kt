package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppHelpPrepareCoroutine(
    val activity: AppHelpActivity,
    private val scope: CoroutineScope

) {
    fun prepare() {
        // Returns at once; the help page loads inside a coroutine of scope.
        scope.launch { AppHelpWebViewCoroutine(this@AppHelpPrepareCoroutine).load() }
    }
}
