package de.weltalor.umd.layer.services.core.network

import com.android.volley.toolbox.HurlStack
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * [HurlStack] that opens HTTPS connections which validate certificates and host names with the platform defaults.
 */
internal class TrustAllHttpsUrlOpener : HurlStack() {

    /**
     * Only https URLs work; an http URL fails the cast with ClassCastException.
     */
    override fun createConnection(url: URL): HttpURLConnection {
        val connection = super.createConnection(url) as HttpsURLConnection
        try {
            // Use the platform's certificate chain and host name validation
            connection.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
            connection.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        } catch (e: Exception) {
            // Logs the failure and rethrows it, so the caller still sees the original exception.
            e.printStackTrace()
            throw e
        }

        return connection
    }
}
