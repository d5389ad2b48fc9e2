/*
 * An empty holder with no state or methods; its public constructor ignores its marker argument and
 * delegates to the private one.
 */
package de.weltalor.umd.layer.services.accountregistration;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RegistrationProcessCompanion {

    private RegistrationProcessCompanion() {}

    public RegistrationProcessCompanion(final DefaultConstructorMarker marker) {
        this();
    }
}
