/*
 * Holder with no members, built with a null marker as the static companion of
 * BluetoothOsServiceApi18.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api18;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiCompanion {
    private ApiCompanion() {
    }

    public ApiCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
