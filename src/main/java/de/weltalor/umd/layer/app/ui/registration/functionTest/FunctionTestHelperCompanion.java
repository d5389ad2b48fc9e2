package de.weltalor.umd.layer.app.ui.registration.functionTest;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of FunctionTestAwaitingResultActivity. Stateless; the constructor ignores its marker
 * argument.
 */
public final class FunctionTestHelperCompanion {
    private FunctionTestHelperCompanion() {
    }

    public FunctionTestHelperCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
