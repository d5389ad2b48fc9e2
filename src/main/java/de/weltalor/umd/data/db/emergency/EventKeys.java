/*
 * Exposes an event key and a location key as Integers.
 */
package de.weltalor.umd.data.db.emergency;

public interface EventKeys {

    public Integer getEventKey();

    public Integer getLocationKey();
}
