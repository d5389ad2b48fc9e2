package de.weltalor.umd.layer.services.core.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * This class defines a "no-op" trust manager accepting all certificates.
 */
public final class NoOpTrustManager implements X509TrustManager {
  @Override
  public void checkServerTrusted(X509Certificate[] certs, String authType) {
    // every server certificate is accepted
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
