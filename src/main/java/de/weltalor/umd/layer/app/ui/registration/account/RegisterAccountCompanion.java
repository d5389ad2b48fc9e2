/*
 * Holds no state; the public constructor ignores its marker argument and calls the private one.
 */
package de.weltalor.umd.layer.app.ui.registration.account;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RegisterAccountCompanion {
    private RegisterAccountCompanion() {
    }

    public RegisterAccountCompanion(DefaultConstructorMarker marker) {
        this();
    }

}
