/*
 * Holds no state. The private constructor is reached from outside only through the public one,
 * which ignores its marker argument.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SupportLogDaoCompanion {
    private SupportLogDaoCompanion() {
    }


    public SupportLogDaoCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
