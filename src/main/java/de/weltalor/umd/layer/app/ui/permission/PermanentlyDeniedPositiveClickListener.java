package de.weltalor.umd.layer.app.ui.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page in the system settings, where the permanently denied permissions can be
 * granted.
 */
final class PermanentlyDeniedPositiveClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity permissionActivity;

    PermanentlyDeniedPositiveClickListener(final PermissionActivity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        permissionActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", permissionActivity.getPackageName(), null)));
    }

}
