/*
 * Accepts a TLS hostname only when it ends in the backend suffix and the platform's default
 * hostname verifier also accepts it for the given session; a null hostname is always rejected.
 */
package de.weltalor.umd.layer.services.core.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This class implements a custom hostname verifier.
 */
public final class BackendHostnameVerifier implements HostnameVerifier {
  /**
   * The companion.
   */
  public static final VerifierCompanion companion =
    new VerifierCompanion(null);

  @Override
  public boolean verify(String hostname, SSLSession sslSession) {
    boolean verified;
    if (hostname != null) {
      String suffix = ".backend.example";
      // The suffix test runs first, so a host such as api.other.example is rejected without ever
      // reaching the default verifier.
      verified = hostname.endsWith(suffix)
        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    } else {
      verified = false;
    }

    return verified;
  }
}
