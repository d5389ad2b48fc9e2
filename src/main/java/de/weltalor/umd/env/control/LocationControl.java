/*
 * Declares a provider-enabled check and the registration of updates from a named location
 * provider, with a minimum time and distance.
 */
package de.weltalor.umd.env.control;

import android.location.LocationListener;

public interface LocationControl {

    boolean isProviderEnabled(String provider);

    void requestUpdates(String provider, long minTime, float minDistance, LocationListener listener);
}
