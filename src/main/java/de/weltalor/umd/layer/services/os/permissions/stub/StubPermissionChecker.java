package de.weltalor.umd.layer.services.os.permissions.stub;

import android.app.Activity;
import android.content.Context;

import de.weltalor.umd.layer.services.os.permissions.PermissionChecker;

/**
 * Permission checker that always returns "permission granted".
 *
 */
public final class StubPermissionChecker implements PermissionChecker {
	/**
	 * Nothing to request
	 *
	 * @param activity   the activity
	 * @param permissionRequestId the id of the request
	 * @param permissionNames   the permissions to request
	 */
	@Override
	public void requestPermissions(Activity activity, int permissionRequestId,
								   String... permissionNames) {
	}

	/**
	 * Returns always false.
	 *
	 * @param activity       the activity
	 * @param permissionName the permission to check
	 * @return false always
	 */
	@Override
	public boolean shouldShowRationale(Activity activity, String permissionName) {
		// Consistent with hasPermission always being true, because a granted permission never
		// needs a rationale.
		return false;
	}

	/**
	 * Always returns true.
	 *
	 * @param context the context
	 * @param permissionName  the permission to check
	 * @return true always
	 */
	@Override
	public boolean hasPermission(Context context, String permissionName) {
		// The platform is never queried, so this says nothing about the app's real grant state.
		return true;
	}
}
