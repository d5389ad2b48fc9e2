/*
 * Dialog click handler that ignores which button or dialog fired and launches the close screen
 * through CloseActivity's companion, using the permission activity it was built with.
 */
package de.weltalor.umd.layer.app.ui.permission;

import android.content.DialogInterface;

import de.weltalor.umd.layer.app.close.CloseActivity;

final class CloseAppClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity permissionActivity;

    CloseAppClickListener(final PermissionActivity permissionActivity) {
        this.permissionActivity = permissionActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        CloseActivity.companion.launch(permissionActivity);
    }

}
