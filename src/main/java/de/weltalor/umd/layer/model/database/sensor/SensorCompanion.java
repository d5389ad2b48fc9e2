package de.weltalor.umd.layer.model.database.sensor;

/**
 * Companion object for the [Sensor] class.
 */
public final class SensorCompanion {
    /**
     * This class holds no state. The public constructor ignores its marker argument and delegates
     * here.
     */
    private SensorCompanion() {}

    public SensorCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
