/*
 * Builds emergency event objects from three sources: an existing event, an Android Parcel read in
 * a fixed field order, or the current row of a database Cursor whose columns may have plain or
 * Event_-prefixed names. Each source fills the inherited builder through its with-methods, and
 * build() or toEmergencyEventDataVO() then wraps the builder in an EmergencyEventDataVO. The
 * cursor path can also attach network data and correlation locations when the joined Network_ and
 * Correlation_ key columns hold values. Each field reader tries the plain column, then the
 * prefixed one, and otherwise stores null.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;
import android.os.Parcel;

import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.EmergencyEventBuilder;
import de.weltalor.umd.data.db.emergency.EmergencyEventImpl;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;

import java.util.ArrayList;
import java.util.List;

public class EmergencyEventWrapper extends EmergencyEventBuilder {

    /**
     * Creates the value object from this builder's current state, passes it through the inherited
     * attachTo, and casts the returned object back to EmergencyEventDataVO; build() returns the
     * same result.
     */
    public EmergencyEventDataVO toEmergencyEventDataVO() {
        return (EmergencyEventDataVO) attachTo(new EmergencyEventDataVO(this));
    }

    /**
     * Sets no field itself; callers fill the builder through the with-methods.
     */
    public EmergencyEventWrapper() {
    }

    /**
     * Starts the builder from an existing event by handing it to the superclass constructor.
     */
    public EmergencyEventWrapper(EmergencyEvent event) {
        super(event);
    }

    /**
     * Reads the fields in the exact order they were written, because a Parcel carries no field
     * names. A null parcel leaves the builder untouched. Ids, date, category, correlation id and
     * crash index arrive as primitives, so this path has no null marker for them; only the
     * cancelled flag has one.
     */
    public EmergencyEventWrapper(Parcel in) {
        if (in != null) {
            withEmergencyEventId(in.readInt());
            withUserAccountId(in.readInt());
            withNetworkDataId(in.readInt());
            withEventDate(in.readLong());
            withEmergencyCategory(in.readInt());
            withSmsCorrelationId(in.readInt());
            withCrashIndex(in.readInt());
            // The activation and context ints are converted through fromValue before they are
            // stored.
            withEventActivation(EventActivation.fromValue(in.readInt()));
            withEventContextId(EventType.fromValue(in.readInt()));
            // -1 marks a missing value
            byte cancelled = in.readByte();
            // Maps the byte to a three-state flag: 1 gives true, -1 gives null, and any other
            // value, such as 0 or 2, gives false.
            withCancelled(cancelled != -1 ? (cancelled == 1) : null);
            // The network data is a nested Parcelable, read with the NetworkDataVO class loader so
            // that its class can be resolved.
            withNetworkData((NetworkDataVO) in.readParcelable(NetworkDataVO.class.getClassLoader()));
            // Collects the correlation locations into a fresh list, which readList fills, and then
            // hands that list to addEvents.
            List<EmergencyCorrelationLocationVO> events = new ArrayList<EmergencyCorrelationLocationVO>();
            in.readList(events, EmergencyCorrelationLocationVO.class.getClassLoader());
            addEvents(events);
            // The registration mark is read last from the parcel. Moving this read shifts every later
            // read.
            withVehicleRegistrationMark(in.readString());
        }
    }

    public EmergencyEventWrapper(Cursor c) {
        this(c, false);
    }

    /**
     * Reads the cursor's current row. With hasMoved true it first advances one row, so a cursor
     * still at position -1 reads its first row. The single-argument constructor passes false and
     * reads wherever the cursor already stands. A null or closed cursor leaves the builder unset.
     */
    public EmergencyEventWrapper(Cursor cursor, boolean hasMoved) {
        if (cursor != null && !cursor.isClosed()) {
            if (hasMoved) {
                cursor.moveToNext();
            }
            readEmergencyEventId(cursor);
            readUserAccountId(cursor);
            readNetworkDataId(cursor);
            readEventDate(cursor);
            readEventNumber(cursor);
            readSmsCorrelationId(cursor);
            readCrashState(cursor);
            readEventActivation(cursor);
            readEventContext(cursor);
            readIsCancelled(cursor);
            // The vehicle registration mark is read last, matching the Parcel
            // constructor's last string.
            readVehicleRegistrationMark(cursor);

            // Nested objects are built only when the joined key column exists and is non-null. A
            // cursor without the join, or a row with no matching network data, therefore leaves
            // the network data unset. NetworkDataRecord reads this same row and prefers an
            // unprefixed NetworkDataId column over Network_NetworkDataId.
            if ((cursor.getColumnIndex("Network_NetworkDataId") >= 0) && (!cursor.isNull(cursor.getColumnIndex("Network_NetworkDataId")))) {
                withNetworkData(new NetworkDataRecord(cursor).toNetworkData());
            }
            // Correlation locations are built from the same cursor only when
            // Correlation_EmergencyEventId holds a value. They are set through withEvents, whereas
            // the parcel path uses addEvents.
            if ((cursor.getColumnIndex("Correlation_EmergencyEventId") >= 0) && (!cursor.isNull(cursor.getColumnIndex("Correlation_EmergencyEventId")))) {
                withEvents(new EmergencyCorrelationLocationBuilder(cursor).build());
            }
        }
    }

    /**
     * Every read helper follows one pattern: use the plain column if getColumnIndex finds it and
     * it is non-null, else the Event_-prefixed alias, else store null. getColumnIndex returns -1
     * for a missing column, and checking that first keeps isNull and getInt away from a -1 index.
     * Example: a joined query exposing only Event_EmergencyEventId = 7 yields id 7; a row with
     * neither column yields null.
     */
    private final void readEmergencyEventId(Cursor c) {
        if ((c.getColumnIndex("EmergencyEventId") >= 0) && (!c.isNull(c.getColumnIndex("EmergencyEventId")))) {
            super.withEmergencyEventId(c.getInt(c.getColumnIndex("EmergencyEventId")));
        } else if ((c.getColumnIndex("Event_EmergencyEventId") >= 0) && (!c.isNull(c.getColumnIndex("Event_EmergencyEventId")))) {
            super.withEmergencyEventId(c.getInt(c.getColumnIndex("Event_EmergencyEventId")));
        } else {
            super.withEmergencyEventId(null);
        }
    }

    private final void readUserAccountId(Cursor c) {
        if ((c.getColumnIndex("UserAccountId") >= 0) && (!c.isNull(c.getColumnIndex("UserAccountId")))) {
            super.withUserAccountId(c.getInt(c.getColumnIndex("UserAccountId")));
        } else if ((c.getColumnIndex("Event_UserAccountId") >= 0) && (!c.isNull(c.getColumnIndex("Event_UserAccountId")))) {
            super.withUserAccountId(c.getInt(c.getColumnIndex("Event_UserAccountId")));
        } else {
            super.withUserAccountId(null);
        }
    }

    private final void readNetworkDataId(Cursor c) {
        if ((c.getColumnIndex("NetworkDataId") >= 0) && (!c.isNull(c.getColumnIndex("NetworkDataId")))) {
            super.withNetworkDataId(c.getInt(c.getColumnIndex("NetworkDataId")));
        } else if ((c.getColumnIndex("Event_NetworkDataId") >= 0) && (!c.isNull(c.getColumnIndex("Event_NetworkDataId")))) {
            super.withNetworkDataId(c.getInt(c.getColumnIndex("Event_NetworkDataId")));
        } else {
            super.withNetworkDataId(null);
        }
    }

    private final void readEventDate(Cursor c) {
        if ((c.getColumnIndex("EventDate") >= 0) && (!c.isNull(c.getColumnIndex("EventDate")))) {
            super.withEventDate(c.getLong(c.getColumnIndex("EventDate")));
        } else if ((c.getColumnIndex("Event_EventDate") >= 0) && (!c.isNull(c.getColumnIndex("Event_EventDate")))) {
            super.withEventDate(c.getLong(c.getColumnIndex("Event_EventDate")));
        } else {
            super.withEventDate(null);
        }
    }

    /**
     * The EventNumber column, or its Event_ alias, is stored as the emergency category.
     */
    private final void readEventNumber(Cursor c) {
        if ((c.getColumnIndex("EventNumber") >= 0) && (!c.isNull(c.getColumnIndex("EventNumber")))) {
            super.withEmergencyCategory(c.getInt(c.getColumnIndex("EventNumber")));
        } else if ((c.getColumnIndex("Event_EventNumber") >= 0) && (!c.isNull(c.getColumnIndex("Event_EventNumber")))) {
            super.withEmergencyCategory(c.getInt(c.getColumnIndex("Event_EventNumber")));
        } else {
            super.withEmergencyCategory(null);
        }
    }

    private final void readSmsCorrelationId(Cursor c) {
        if ((c.getColumnIndex("SMSCorrelationID") >= 0) && (!c.isNull(c.getColumnIndex("SMSCorrelationID")))) {
            super.withSmsCorrelationId(c.getInt(c.getColumnIndex("SMSCorrelationID")));
        } else if ((c.getColumnIndex("Event_SMSCorrelationID") >= 0) && (!c.isNull(c.getColumnIndex("Event_SMSCorrelationID")))) {
            super.withSmsCorrelationId(c.getInt(c.getColumnIndex("Event_SMSCorrelationID")));
        } else {
            super.withSmsCorrelationId(null);
        }
    }

    /**
     * The CrashState column is stored through withCrashIndex.
     */
    private final void readCrashState(Cursor c) {
        if ((c.getColumnIndex("CrashState") >= 0) && (!c.isNull(c.getColumnIndex("CrashState")))) {
            super.withCrashIndex(c.getInt(c.getColumnIndex("CrashState")));
        } else if ((c.getColumnIndex("Event_CrashState") >= 0) && (!c.isNull(c.getColumnIndex("Event_CrashState")))) {
            super.withCrashIndex(c.getInt(c.getColumnIndex("Event_CrashState")));
        } else {
            super.withCrashIndex(null);
        }
    }

    private final void readEventActivation(Cursor c) {
        if ((c.getColumnIndex("EventActivationID") >= 0) && (!c.isNull(c.getColumnIndex("EventActivationID")))) {
            super.withEventActivation(EventActivation.fromValue(c.getInt(c.getColumnIndex("EventActivationID"))));
        } else if ((c.getColumnIndex("Event_EventActivationID") >= 0) && (!c.isNull(c.getColumnIndex("Event_EventActivationID")))) {
            super.withEventActivation(EventActivation.fromValue(c.getInt(c.getColumnIndex("Event_EventActivationID"))));
        } else {
            super.withEventActivation(null);
        }
    }

    private final void readEventContext(Cursor c) {
        if ((c.getColumnIndex("EventContextID") >= 0) && (!c.isNull(c.getColumnIndex("EventContextID")))) {
            super.withEventContextId(EventType.fromValue(c.getInt(c.getColumnIndex("EventContextID"))));
        } else if ((c.getColumnIndex("Event_EventContextID") >= 0) && (!c.isNull(c.getColumnIndex("Event_EventContextID")))) {
            super.withEventContextId(EventType.fromValue(c.getInt(c.getColumnIndex("Event_EventContextID"))));
        } else {
            super.withEventContextId(null);
        }
    }

    /**
     * Stores true only for the integer 1; 0 or any other non-null value gives false. A null or
     * missing column gives null, which corresponds to the parcel's -1 marker.
     */
    private final void readIsCancelled(Cursor c) {
        if ((c.getColumnIndex("IsCancelled") >= 0) && (!c.isNull(c.getColumnIndex("IsCancelled")))) {
            super.withCancelled(c.getInt(c.getColumnIndex("IsCancelled")) == 1);
        } else if ((c.getColumnIndex("Event_IsCancelled") >= 0) && (!c.isNull(c.getColumnIndex("Event_IsCancelled")))) {
            super.withCancelled(c.getInt(c.getColumnIndex("Event_IsCancelled")) == 1);
        } else {
            super.withCancelled(null);
        }
    }

    private final void readVehicleRegistrationMark(Cursor c) {
        if ((c.getColumnIndex("VehicleRegistrationMark") >= 0) && (!c.isNull(c.getColumnIndex("VehicleRegistrationMark")))) {
            super.withVehicleRegistrationMark(c.getString(c.getColumnIndex("VehicleRegistrationMark")));
        } else if ((c.getColumnIndex("Event_VehicleRegistrationMark") >= 0) && (!c.isNull(c.getColumnIndex("Event_VehicleRegistrationMark")))) {
            super.withVehicleRegistrationMark(c.getString(c.getColumnIndex("Event_VehicleRegistrationMark")));
        } else {
            super.withVehicleRegistrationMark(null);
        }
    }

    /**
     * Overrides the builder's build so that building this wrapper yields the EmergencyEventDataVO
     * from toEmergencyEventDataVO.
     */
    @Override
    public EmergencyEventImpl build() {
        return toEmergencyEventDataVO();
    }
}
