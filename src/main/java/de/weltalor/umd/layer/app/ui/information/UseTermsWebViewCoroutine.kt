/*
 * Shows the terms of use, read as HTML from a raw resource, in the web view of the activity that
 * the parent supplies.
 */
package de.weltalor.umd.layer.app.ui.information

import android.webkit.WebView
import de.weltalor.umd.R
import de.weltalor.umd.layer.services.os.resources.ResourceReader

internal class UseTermsWebViewCoroutine(
    private val parent: UseTermsPrepareCoroutine
) {
    fun load() {
        // The activity's layout has to be set before load runs, otherwise this lookup gives null
        // and the code throws.
        val webView = parent.activity.findViewById<WebView>(R.id.webViewUseTerms)
        with(webView.settings) {
            defaultTextEncodingName = "utf-8"
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
        }
        // Relative paths in the HTML resolve under the raw resource folder, and passing null as
        // the history URL stores none.
        webView.loadDataWithBaseURL(
            "file:///android_res/raw/",
            ResourceReader.readRawResource(parent.activity.applicationContext, R.raw.nutzungsbedingungen),
            "text/html", "UTF-8", null
        )
    }
}
