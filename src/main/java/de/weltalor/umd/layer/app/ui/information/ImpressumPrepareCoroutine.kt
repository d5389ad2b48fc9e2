package de.weltalor.umd.layer.app.ui.information

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImpressumPrepareCoroutine(
    val activity: ImpressumActivity,
    private val scope: CoroutineScope

) {
    fun prepare() {
        // Returns at once; the imprint page loads inside a coroutine of scope.
        scope.launch { ImpressumWebViewCoroutine(this@ImpressumPrepareCoroutine).load() }
    }
}
