/*
 * Shows the licence text, read as HTML from a raw resource, in the web view of the activity that
 * the parent holds.
 */
package de.weltalor.umd.layer.app.ui.information

import android.webkit.WebView
import de.weltalor.umd.R
import de.weltalor.umd.layer.services.os.resources.ResourceReader

internal class OpenSourceLicensesWebViewCoroutine(
    private val parent: OpenSourceLicensesPrepareCoroutine
) {
    fun load() {
        // The layout must be inflated before this runs, since a null result here makes the
        // settings access throw.
        val webView = parent.activity.findViewById<WebView>(R.id.webViewOpenSourceLicenses)
        with(webView.settings) {
            defaultTextEncodingName = "utf-8"
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
        }
        // The raw resource is read completely into a string before the call, and relative
        // references in it resolve under the raw resource folder.
        webView.loadDataWithBaseURL(
            "file:///android_res/raw/",
            ResourceReader.readRawResource(parent.activity.applicationContext, R.raw.lizenzen),
            "text/html", "UTF-8", null
        )
    }
}
