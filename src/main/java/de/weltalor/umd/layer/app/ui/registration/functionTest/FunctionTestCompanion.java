package de.weltalor.umd.layer.app.ui.registration.functionTest;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Companion of AbstractFunctionTestActivity. Stateless; the constructor ignores its marker argument.
 */
public final class FunctionTestCompanion {
    private FunctionTestCompanion() {
    }

    public FunctionTestCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
