/*
 * Accepts a TLS peer only if an entry in either name array passed to verify, once lowercased,
 * equals the literal string "*.backend.example". Otherwise verify throws an SSLException, which
 * fails the connection.
 */
package de.weltalor.umd.ssl;

import de.weltalor.umd.util.LogUtils;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class CustomHostnameVerifier extends AbstractVerifier {

    @Override
    public void verify(String host, String[] domains, String[] cns) throws SSLException {
        boolean success = matchesServerHost(domains) || matchesServerHost(cns);
        if (!success) {
            throw new SSLException("Hostname validation exception!");
        }
    }

    private final boolean matchesServerHost(final String[] hosts) {
        boolean result = false;

        try {
            // Null or empty arrays and null entries count as no match, and the loop stops at the
            // first match.
            if (hosts != null && hosts.length > 0) {
                for (int i = 0; i < hosts.length && !result; i++) {
                    result = (hosts[i] != null)
                            ? "*.backend.example".equals(hosts[i].toLowerCase(Locale.getDefault()))
                            : false;
                }
            }
        } catch (Exception ex) {
            // An exception while matching is logged and leaves the result false, so verify rejects
            // the peer.
            LogUtils.logWarning("CustomHostNameVerifier", ex.getMessage());
        }

        return result;
    }
}
