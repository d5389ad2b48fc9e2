/*
 * Implements the availability check by returning DeviceHelper.isAirplaneModeOn for a non-null
 * context, and false for a null one.
 */
package de.weltalor.umd.env.control;

import android.content.Context;

import de.weltalor.umd.activity.helper.DeviceHelper;

public class PlayServicesCheck implements AvailabilityChecker {

    @Override
    public boolean isAvailable(Context context) {
        if (context != null) {
            return DeviceHelper.isAirplaneModeOn(context);
        }
        return false;
    }
}
