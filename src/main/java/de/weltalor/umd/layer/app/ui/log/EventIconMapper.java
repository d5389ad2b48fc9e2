/*
 * Maps an emergency event to the drawable resource id for its log row. A cancelled event gets the
 * cancel icon whatever its type, a BREAKDOWN event gets the warning icon, and any other event gets
 * the flash icon. A null event yields -1, which callers must treat as "no icon".
 */
package de.weltalor.umd.layer.app.ui.log;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.util.EventType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EventIconMapper {

    public final int iconFor(EmergencyEvent emergencyEvent) {
        if (emergencyEvent != null) {
            // isCancelled returns a Boolean that may be null, so the null check comes before
            // unboxing and null counts as not cancelled.
            if (emergencyEvent.isCancelled() != null && emergencyEvent.isCancelled()) {
                return R.drawable.ic_action_cancel;
            }
            if (emergencyEvent.getEventContextId() == EventType.BREAKDOWN) {
                return R.drawable.ic_action_warning;
            }
            return R.drawable.ic_action_flash_on;
        }
        return -1;
    }

    public EventIconMapper() {
    }

    /** Constructor taking Kotlin's default constructor marker. */
    public EventIconMapper(DefaultConstructorMarker marker) {
        this();
    }
}
