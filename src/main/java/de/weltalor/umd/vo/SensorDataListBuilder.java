/*
 * Turns cursor rows into a list of sensor value pairs, and is also the value-pair type that
 * SensorDataRecord produces.
 */
package de.weltalor.umd.vo;

import android.database.Cursor;

import de.weltalor.umd.data.db.emergency.ValuePair;

import java.util.LinkedList;
import java.util.List;

public class SensorDataListBuilder extends ValuePair {

    /**
     * Calls moveToNext before each read, so reading starts at the row after the cursor's current
     * position. A null or closed cursor returns an empty list.
     */
    public static List buildSensorDataList(Cursor c) {
        List list = new LinkedList();
        if ((c != null) && (!c.isClosed())) {
            try {
                while (c.moveToNext())
                    list.add(new SensorDataRecord(c).toSensorData());
            } catch (IllegalArgumentException ignored) {
                // keep the rows read so far
            }
        }
        return list;
    }

    SensorDataListBuilder(SensorDataRecord builder) {
        super(builder);
    }
}
