package de.weltalor.umd.layer.app.ui.registration.functionTest;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of FunctionTestAwaitingResultActivity. Stateless; the constructor ignores its marker
 * argument.
 */
public final class FunctionTestAwaitingResultCompanion {
    private FunctionTestAwaitingResultCompanion() {
    }

    public FunctionTestAwaitingResultCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
