/*
 * Stateless holder with no members; outside code can create it only by passing a constructor
 * marker.
 */
package de.weltalor.umd.layer.services.core.identity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceIdentityCompanion {

    private DeviceIdentityCompanion() {
    }

    public DeviceIdentityCompanion(DefaultConstructorMarker constructorMarker) {
        this();
    }
}
