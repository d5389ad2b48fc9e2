/*
 * Empty placeholder type; the public marker-taking constructor only delegates to the private one.
 */
package de.weltalor.umd.layer.services.core.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NetworkCompanion {
    private NetworkCompanion() {
    }

    public NetworkCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
