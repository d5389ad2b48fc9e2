package de.weltalor.umd.layer.app.ui.log;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds no state. The public constructor ignores its marker and delegates to the private one.
 */
public final class EventLogCompanion {
    /** Invisible constructor.
     * contains no instance data. */
    private EventLogCompanion(){}

    /** Constructor taking Kotlin's default constructor marker. */
    public EventLogCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
