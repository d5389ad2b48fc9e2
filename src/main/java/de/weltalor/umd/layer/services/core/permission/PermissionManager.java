/*
 * Implements the permission contract on top of the OS-layer permission checker and shared
 * preferences, both taken from OsServiceLocator when an instance is created. Phone and location
 * permissions are requested together, and a stored flag records that a request has happened. That
 * flag lets isAnyPermissionPermanentlyDenied tell a permission that was never asked for from one
 * refused with no rationale shown. hasAllPermissions also reports its outcome to the
 * EnvironmentStateMachine.
 */
package de.weltalor.umd.layer.services.core.permission;

import android.app.Activity;
import android.content.Context;

import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.layer.services.os.preferences.SharedPreferencesProvider;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

public final class PermissionManager implements PermissionChecker {

    public static final PermissionManagerCompanion COMPANION = new PermissionManagerCompanion(null);
    /**
     * Written with its full package because it has the same simple name as the interface this
     * class implements.
     */
    private final de.weltalor.umd.layer.services.os.permissions.PermissionChecker osPermissions = OsServiceLocator.instance.getPermissionChecker();
    private final SharedPreferencesProvider preferences = OsServiceLocator.instance.getSharedPreferencesProvider();

    // true if the permission was requested before, is still not granted
    // and no rationale is to be shown for it
    private final boolean isPermissionPending(Activity activity, String permission) {
        boolean notGranted = !this.osPermissions.hasPermission(activity, permission);
        boolean requested = wasPermissionRequested(activity);
        // The non-short-circuit & means all three checks run every time. For example, not granted,
        // flag set and no rationale gives true, but on a fresh install the flag is still false, so
        // the result is false.
        return !this.osPermissions.shouldShowRationale(activity, permission) & (notGranted & requested);
    }

    private final boolean wasPermissionRequested(Activity activity) {
        // One flag covers the whole permission set. It is false until requestPermissions has run
        // once.
        return this.preferences.getPreferences(activity, "de.weltalor.umd.PERMISSIONS").getBoolean("permissionsRequested", false);
    }

    @Override
    public void requestPermissions(Activity activity, int requestCode) {
        // The flag is stored before the OS request, whatever the user then answers. apply()
        // updates memory at once and writes to disk in the background.
        this.preferences.getPreferences(activity, "de.weltalor.umd.PERMISSIONS").edit().putBoolean("permissionsRequested", true).apply();
        // All four permissions go out in one request, tagged with the caller's requestCode.
        this.osPermissions.requestPermissions(activity, requestCode, "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public boolean hasLocationPermissions(Context context) {
        // Both coarse and fine location must be granted, and either one alone gives false.
        if (this.osPermissions.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") & this.osPermissions.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPhonePermissions(Context context) {
        // Both the call and phone-state permissions are needed.
        if (this.osPermissions.hasPermission(context, "android.permission.CALL_PHONE") & this.osPermissions.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasAllPermissions(Context context) {
        // Every call dispatches PERMISSIONS_GRANTED or PERMISSIONS_NOT_GRANTED, so this check also
        // changes environment state.
        if (hasLocationPermissions(context) & hasPhonePermissions(context)) {
            EnvironmentStateMachine.getInstance().dispatchState(context, EnvironmentStateEvent.PERMISSIONS_GRANTED);
            return true;
        }
        EnvironmentStateMachine.getInstance().dispatchState(context, EnvironmentStateEvent.PERMISSIONS_NOT_GRANTED);
        return false;
    }

    @Override
    public boolean isAnyPermissionPermanentlyDenied(Activity activity) {
        boolean coarseLocation = isPermissionPending(activity, "android.permission.ACCESS_COARSE_LOCATION");
        // Each new check sits to the left of ||, so all four permissions are evaluated, and any
        // single pending one makes the result true.
        boolean shouldShowPermissionRationale = isPermissionPending(activity, "android.permission.ACCESS_FINE_LOCATION") || coarseLocation;
        boolean shouldShowPermissionRationale2 = isPermissionPending(activity, "android.permission.CALL_PHONE") || shouldShowPermissionRationale;
        if (isPermissionPending(activity, "android.permission.READ_PHONE_STATE") || shouldShowPermissionRationale2) {
            return true;
        }
        return false;
    }
}
