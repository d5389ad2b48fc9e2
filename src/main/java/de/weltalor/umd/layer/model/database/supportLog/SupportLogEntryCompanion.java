/*
 * Holds no state. The private constructor is reached from outside only through the public one,
 * which ignores its marker.
 */
package de.weltalor.umd.layer.model.database.supportLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SupportLogEntryCompanion {
    private SupportLogEntryCompanion() {
    }


    public SupportLogEntryCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
