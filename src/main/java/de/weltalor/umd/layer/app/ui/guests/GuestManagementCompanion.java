/*
 * Stateless class whose public marker-taking constructor only delegates to the private one.
 */
package de.weltalor.umd.layer.app.ui.guests;

public final class GuestManagementCompanion {

    private GuestManagementCompanion() { }

    public GuestManagementCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

}
