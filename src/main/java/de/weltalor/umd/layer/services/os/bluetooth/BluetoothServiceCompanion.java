/*
 * Holder with no members; its marker constructor lets AbstractBluetoothOsService build its static
 * companion by passing null.
 */
package de.weltalor.umd.layer.services.os.bluetooth;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BluetoothServiceCompanion {
    private BluetoothServiceCompanion() {
    }

    public BluetoothServiceCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
