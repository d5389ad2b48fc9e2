/*
 * Holds no state; its public constructor takes a marker argument and only delegates to the private
 * no-argument constructor.
 */
package de.weltalor.umd.layer.services.core.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The NetworkRequestHandler's companion object.
 */
public final class HandlerCompanion {
  private HandlerCompanion() {
  }

  public HandlerCompanion(DefaultConstructorMarker constructorMarker) {
    this();
  }
}
