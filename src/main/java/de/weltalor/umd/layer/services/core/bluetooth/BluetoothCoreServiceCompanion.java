/*
 * Stateless holder; the public constructor ignores its marker argument and delegates to the
 * private one.
 */
package de.weltalor.umd.layer.services.core.bluetooth;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BluetoothCoreServiceCompanion {

  private BluetoothCoreServiceCompanion() {}

  public BluetoothCoreServiceCompanion(DefaultConstructorMarker marker) {

    this();

  }
}
