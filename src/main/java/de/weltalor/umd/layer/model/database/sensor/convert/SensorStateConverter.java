/*
 * Converts a SensorState to and from its int code by comparing against each constant's getValue().
 * Any int that matches neither RESET nor VALID comes back as ILLEGAL.
 */
package de.weltalor.umd.layer.model.database.sensor.convert;

import de.weltalor.umd.layer.model.database.sensor.SensorState;

import kotlin.jvm.internal.Intrinsics;

/**
 * Simple converter implementation to save the [SensorState] state in a generic way.
 */
public final class SensorStateConverter {
    public final SensorState fromInt(int state) {
        // Reading never throws: an unrecognized stored code is mapped to ILLEGAL.
        return state == SensorState.RESET.getValue() ? SensorState.RESET :
                state == SensorState.VALID.getValue() ? SensorState.VALID :
                        SensorState.ILLEGAL;
    }

    public final int toInt(SensorState state) {
        // A null state throws here, before getValue() is reached.
        Intrinsics.checkParameterIsNotNull(state, "state");
        return state.getValue();
    }
}
