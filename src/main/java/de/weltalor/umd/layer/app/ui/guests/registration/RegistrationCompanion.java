/*
 * Holds no state or behavior; the public constructor takes a marker argument and delegates to the
 * private one.
 */
package de.weltalor.umd.layer.app.ui.guests.registration;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RegistrationCompanion {
    private RegistrationCompanion() {
    }

    public RegistrationCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
