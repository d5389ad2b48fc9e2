/*
 * Stateless class whose public marker-taking constructor only delegates to the private one.
 */
package de.weltalor.umd.layer.app.ui.emergency;

public final class EmergencyCompanion {

    private EmergencyCompanion() { }

    public EmergencyCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
