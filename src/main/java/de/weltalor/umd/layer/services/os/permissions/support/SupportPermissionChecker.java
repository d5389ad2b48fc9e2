/*
 * Implements PermissionChecker by handing each query to the platform. Rationale checks go to the
 * Activity, requests to ActivityCompat and grant checks to ContextCompat, and the class keeps no
 * per-permission state.
 */
package de.weltalor.umd.layer.services.os.permissions.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import de.weltalor.umd.layer.services.os.permissions.PermissionChecker;

/**
 * This implementation of PermissionChecker uses the Support Library.
 *
 */
public final class SupportPermissionChecker implements PermissionChecker {

	private final boolean enabled = true;

	@Override
	public boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permissionName) {
		return activity.shouldShowRequestPermissionRationale(permissionName);
	}

	@Override
	public void requestPermissions(@NonNull Activity activity,
								   int permissionRequestId,
								   @NonNull String... permissionNames) {
		// The result arrives later in the activity's onRequestPermissionsResult, tagged with
		// permissionRequestId. ActivityCompat takes the names before the id, the reverse of this
		// method's order.
		ActivityCompat.requestPermissions(activity, permissionNames, permissionRequestId);
	}

	@Override
	public boolean hasPermission(@NonNull Context context,
								 @NonNull String permissionName) {
		// Any result other than PERMISSION_GRANTED, that is PERMISSION_DENIED, yields false.
		return ContextCompat.checkSelfPermission(context, permissionName)
				== PackageManager.PERMISSION_GRANTED;
	}
}
