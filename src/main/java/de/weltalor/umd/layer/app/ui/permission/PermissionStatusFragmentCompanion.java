/*
 * Holds no state; the public constructor ignores its marker argument and calls the private one.
 */
package de.weltalor.umd.layer.app.ui.permission;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionStatusFragmentCompanion {
    private PermissionStatusFragmentCompanion() {
    }

    public PermissionStatusFragmentCompanion(DefaultConstructorMarker marker) {
        this();
    }

}
