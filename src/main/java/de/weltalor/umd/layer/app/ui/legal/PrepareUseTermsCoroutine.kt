package de.weltalor.umd.layer.app.ui.legal

import android.webkit.WebView
import de.weltalor.umd.R
import de.weltalor.umd.layer.services.os.resources.ResourceReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/**
 * Coroutine extension method to prepare the views of the accept use terms activity.
 *
 * @param activity activity whose views are prepared.
 */
internal suspend fun CoroutineScope.prepareUseTerms(activity: AcceptUseTermActivity) {
    // join() waits for the load call, so the accept button is enabled only after the WebView has
    // been given the use terms.
    launch {
        val webView = activity.findViewById<WebView>(R.id.webViewUseTerms)!!
        val settings = webView.settings
        settings.setDefaultTextEncodingName("utf-8")

        // set needed web settings
        settings.setAllowFileAccessFromFileURLs(true)
        settings.setAllowUniversalAccessFromFileURLs(true)

        // Relative references in the raw HTML resolve against the app's raw resources through this
        // base URL.
        webView.loadDataWithBaseURL(
            "file:///android_res/raw/",
            ResourceReader.readRawResource(activity.applicationContext, R.raw.nutzungsbedingungen),
            "text/html",
            "UTF-8",
            null
        )
    }.join()

    // activate button
    AcceptUseTermActivity.getAcceptButton(activity).isEnabled = true
}

/** The coroutine block the accept screen launches: runs the extension above. */
class PrepareUseTermsCoroutine(private val activity: AcceptUseTermActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.prepareUseTerms(activity)
}
