package de.weltalor.umd.layer.services.os.permissions;

import android.app.Activity;
import android.content.Context;

/**
 * Implemented by StubPermissionChecker, which grants everything, and by SupportPermissionChecker,
 * which queries the platform.
 */
public interface PermissionChecker {


	/**
	 * Checks if the user has previously seen the dialog of the permission
	 * but has not granted the permission yet.
	 *
	 * @param activity the activity
	 * @param permissionName  the permission
	 * @return true if the request should be shown
	 */
	boolean shouldShowRationale(Activity activity, String permissionName);


	/**
	 * Requests the permissions.
	 *
	 * @param activity   the activity
	 * @param permissionRequestId the id of the request
	 * @param permissionNames   the permissions to request
	 */
	void requestPermissions(Activity activity, int permissionRequestId, String... permissionNames);


	/**
	 * Verifies the permission
	 *
	 * @param context the context
	 * @param permissionName  the permission to check
	 * @return true if permission granted
	 */
	boolean hasPermission(Context context, String permissionName);
}
