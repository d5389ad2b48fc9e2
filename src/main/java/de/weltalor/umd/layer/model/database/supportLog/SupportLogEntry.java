package de.weltalor.umd.layer.model.database.supportLog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data object for log entries in the SupportLog database.
 *
 * @property time Time of the [SupportLogType] event.
 * @property type The [SupportLogType] event.
 */
public final class SupportLogEntry {
    /**
     * Only the constructor assigns time and type, so an entry does not change after creation.
     */
    private long time;
    private SupportLogType type;

    /**
     * The companion holds no state or methods.
     */
    public static final SupportLogEntryCompanion companion = new SupportLogEntryCompanion(null);


    public SupportLogEntry(long time, SupportLogType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.time = time;
        this.type = type;
    }

    public final long getTime() {
        return time;
    }

    public final SupportLogType getType() {
        return type;
    }
}
