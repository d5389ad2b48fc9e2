package de.weltalor.umd.util;

import java.util.List;

/**
 * Provides some basic methods to compare or handle objects
 */
public class ObjectUtils {

    /**
     * Two nulls are equal, a null and a non-null never are; otherwise the first object's equals
     * decides.
     */
    public final static boolean equalsNullSafe(Object obj1, Object obj2) {
        return obj1 != null && obj2 != null ? obj1.equals(obj2)
                : (obj1 == null && obj2 == null);
    }

    /**
     * Checks if two list are the same in size and in their elements' content.
     * 
     * @param list1
     *            The list to check
     * @param list2
     *            The second list to compare the first with
     * @return
     *         true when list1 and list2 have the same size and all the element
     *         (in their exact position) are equal. If one or both list are
     *         null, it will evaluate to true when both list are null and to
     *         false otherwise.
     */
    public final static boolean listsEqual(List<?> list1, List<?> list2) {
        boolean result = false;
        if (list1 != null && list2 != null) {
            if (list1.size() == list2.size()) {
                result = true;
                // Stops at the first position whose elements differ.
                for (int i = 0, count = list1.size(); i < count && result; i++) {
                    result &= equalsNullSafe(
                            list1.get(i),
                            list2.get(i));
                }
            }
        } else {
            // Two null lists count as equal; a single null list does not.
            if (list1 == null && list2 == null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Applies the equals function for the given value with all members of
     * the values array
     * @param value An object which should be compared 
     * @param values An array of object which have the same type as 'value'
     * @return true if at least one member of the array equals the value, otherwise false
     */
    public static final boolean containsEqual(Object value, Object[] values) {
        boolean hasElement = false; 
        
        // A null value is never found, even if the array contains null.
        if (value != null && values != null && values.length > 0) {
            for (int i = 0, count = values.length; i < count && !hasElement; i++) {
                // Stops at the first match; null elements are passed to equals, which returns
                // false for them.
                hasElement = value.equals(values[i]);
            }
        }
    
        return hasElement;
    }
    
}
