package de.weltalor.umd.util;

import android.content.Context;

/**
 * Checks used by SystemEnvironmentGuardian and ConnectivityCheckTask.
 */
public interface AirplaneModeChecker {

    boolean isAirplaneModeEnabled(Context context);

    boolean isDataConnected(Context context);
}
