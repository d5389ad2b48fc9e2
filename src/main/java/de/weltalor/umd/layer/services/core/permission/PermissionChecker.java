/*
 * Contract for checking and requesting the app's location and phone permissions, including
 * detection of permissions that were refused permanently.
 */
package de.weltalor.umd.layer.services.core.permission;

import android.app.Activity;
import android.content.Context;

public interface PermissionChecker {

    void requestPermissions(Activity activity, int requestCode);

    boolean hasLocationPermissions(Context context);

    boolean hasPhonePermissions(Context context);

    boolean hasAllPermissions(Context context);

    boolean isAnyPermissionPermanentlyDenied(Activity activity);
}
