/*
 * Empty placeholder whose public constructor ignores its marker and calls the private one.
 */
package de.weltalor.umd.layer.services.sensor;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SensorProcessCompanion {
    private SensorProcessCompanion() {
    }

    public SensorProcessCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
