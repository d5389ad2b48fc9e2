/*
 * X509 trust manager that forwards client and server chain checks to the platform's X509 trust
 * manager, which it looks up again on each check. The lookup initializes the TrustManagerFactory
 * for the default algorithm with a null KeyStore and returns the first X509TrustManager it offers.
 * Lookup errors are raised as CertificateException, so a check fails rather than passes when no
 * platform manager can be obtained.
 */
package de.weltalor.umd.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        getPlatformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        getPlatformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Certificate checks are delegated to the platform's default trust store.
    private static X509TrustManager getPlatformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException ex) {
            throw new CertificateException(ex);
        }
        // Reached only when the factory offers no X509TrustManager. Throwing here keeps the check
        // from passing silently.
        throw new CertificateException("No default X509TrustManager available");
    }
}
