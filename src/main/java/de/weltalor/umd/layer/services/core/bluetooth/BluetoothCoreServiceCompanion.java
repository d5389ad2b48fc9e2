package de.weltalor.umd.layer.services.core.bluetooth;

import kotlin.a.b.e;

public final class BluetoothCoreServiceCompanion {

  private BluetoothCoreServiceCompanion() {}

  /**
   * The marker argument is ignored; the only shown caller passes null.
   */
  public BluetoothCoreServiceCompanion(e marker) {

    this();

  }
}
