/*
 * Answers both AirplaneModeChecker queries by handing the given context unchanged to DeviceHelper.
 */
package de.weltalor.umd.util;

import android.content.Context;

import de.weltalor.umd.activity.helper.DeviceHelper;

public class ConnectivityStateChecker implements AirplaneModeChecker {

    @Override
    public boolean isAirplaneModeEnabled(Context contextIn) {
        return DeviceHelper.isAirplaneModeOn(contextIn);
    }

    @Override
    public boolean isDataConnected(Context contextIn) {
    	return DeviceHelper.isNetworkConnected(contextIn);
    }

}
