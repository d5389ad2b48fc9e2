/*
 * Sorts EmergencyEvent objects by event date, newest first, with null events or events lacking a
 * date placed after dated ones.
 */
package de.weltalor.umd.util;

import java.util.Comparator;

import de.weltalor.umd.data.db.emergency.EmergencyEvent;

/**
 * Orders events by their date, newest first; events without a date come last.
 */
public class EventDateComparator implements Comparator {
    
    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: any element that is not an EmergencyEvent fails here with
        // ClassCastException.
        return compareByDate((EmergencyEvent)lhs, (EmergencyEvent)rhs);
    }

    public int compareByDate(EmergencyEvent event1, EmergencyEvent event2) {
        
        // Default 1 covers an older event1 and an undated event1 against a dated event2; e.g.
        // dates 100 vs 200 give 1, and 200 vs 100 give -1.
        int result = 1;
        
        if (event1 != null && event1.getEventDate() != null && event2 != null && event2.getEventDate() != null) {
            if (event1.getEventDate().longValue() > event2.getEventDate().longValue()) {
                result = -1;   
            } else if (event1.getEventDate().longValue() == event2.getEventDate().longValue()) {
                result = 0;
            }
        } else if (event1 != null && event1.getEventDate() != null) {
            result = -1;
        } else if (event2 == null || event2.getEventDate() == null) {
            result = 0;
        }
        
        return result;
    }

}
