package de.weltalor.umd.layer.services.core.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion object of the hostname verifier.
 *
 * @see BackendHostnameVerifier
 */
public final class VerifierCompanion {
  private VerifierCompanion() {
  }

  public VerifierCompanion(DefaultConstructorMarker constructorMarker) {
    this();
  }
}
