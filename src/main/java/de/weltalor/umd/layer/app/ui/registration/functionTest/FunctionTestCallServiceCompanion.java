package de.weltalor.umd.layer.app.ui.registration.functionTest;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of FunctionTestCallService.
 */
public final class FunctionTestCallServiceCompanion {
    private FunctionTestCallServiceCompanion() {
    }

    public FunctionTestCallServiceCompanion(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * True while the service runs a test call, from its start action until the monitor has ended.
     */
    public final boolean isCallEnabled() {
        return FunctionTestCallService.isCallActive();
    }
}
