/*
 * Empty companion holder with no members, built once as PermissionManager.COMPANION with an
 * ignored marker argument.
 */
package de.weltalor.umd.layer.services.core.permission;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionManagerCompanion {
    private PermissionManagerCompanion() {
    }

    public PermissionManagerCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
