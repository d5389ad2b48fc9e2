/*
 * Forwards both calls to the platform LocationManager taken from the context's location service.
 * With a null context the manager stays null: provider checks report false and update requests are
 * ignored.
 */
package de.weltalor.umd.env.control;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationControlImpl implements LocationControl {

    /**
     * Null when the instance was constructed without a context.
     */
    private LocationManager locationManager;

    public LocationControlImpl(Context context) {
        if (context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public boolean isProviderEnabled(String provider) {
        if (locationManager != null) {
            return locationManager.isProviderEnabled(provider);
        }
        return false;
    }

    @Override
    public void requestUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        if (locationManager != null) {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }
}
