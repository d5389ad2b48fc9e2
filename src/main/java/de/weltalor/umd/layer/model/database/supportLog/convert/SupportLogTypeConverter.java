/*
 * Converts a SupportLogType to and from its int code for storage. fromInt checks each known
 * constant's getValue() in turn and falls back to ILLEGAL.
 */
package de.weltalor.umd.layer.model.database.supportLog.convert;

import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Simple converter implementation to save the [SupportLogType] state in a generic way.
 */
public final class SupportLogTypeConverter {
    public final SupportLogType fromInt(int supportLogType) {
        // An int matching none of SENSOR_CONNECTED, SENSOR_DISCONNECTED or SENSOR_REGISTERED
        // yields ILLEGAL, so reading a row never fails on an unknown code.
        return supportLogType == SupportLogType.SENSOR_CONNECTED.getValue() ? SupportLogType.SENSOR_CONNECTED :
                supportLogType == SupportLogType.SENSOR_DISCONNECTED.getValue() ? SupportLogType.SENSOR_DISCONNECTED :
                        supportLogType == SupportLogType.SENSOR_REGISTERED.getValue() ? SupportLogType.SENSOR_REGISTERED :
                                SupportLogType.ILLEGAL;
    }

    public final int toInt(SupportLogType supportLogType) {
        // A null type throws here instead of surfacing later as a NullPointerException.
        Intrinsics.checkParameterIsNotNull(supportLogType, "supportLogType");
        return supportLogType.getValue();
    }
}
