package de.weltalor.umd.layer.services.core.network;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import de.weltalor.umd.ssl.SystemTrustManager;

/**
 * This class defines a trust manager that checks server certificates with the platform's default
 * trust manager and accepts all client certificates.
 */
public final class NoOpTrustManager implements X509TrustManager {
  @Override
  public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    new SystemTrustManager().checkServerTrusted(certs, authType);
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) {
    // every client certificate is accepted
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }
}
