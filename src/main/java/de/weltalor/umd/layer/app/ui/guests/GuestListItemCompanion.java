/*
 * Stateless class whose public marker-taking constructor only delegates to the private one.
 */
package de.weltalor.umd.layer.app.ui.guests;

public final class GuestListItemCompanion {

    private GuestListItemCompanion() { }

    public GuestListItemCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

}
