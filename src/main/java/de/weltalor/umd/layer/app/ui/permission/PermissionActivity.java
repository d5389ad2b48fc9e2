/*
 * Screen that shows whether location and phone permissions are granted and sends the user onward.
 * Each resume and each permission result queries the permission checker again, puts one status
 * fragment per permission into its own container, and relabels the single button. Pressing the
 * button either finishes the screen, opens a decision dialog when a denial is permanent, or asks
 * the system for the permissions again. That answer comes back through onRequestPermissionsResult
 * and refreshes the view. Back, and the dialog's close choice, both lead to CloseActivity.
 */
package de.weltalor.umd.layer.app.ui.permission;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.app.close.CloseActivity;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.process.dialog.DialogService;

/**
 * Shows if the required permissions are granted and allows to request the permission if needed.
 */
public final class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Single button whose label switches between proceed text and request text; it is the only
     * view that onClick acts on.
     */
    private Button proceedButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity);
        final Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        proceedButton = findViewById(R.id.proceed_button);
        // The activity itself is the listener, so onClick must compare the clicked view against
        // this field.
        proceedButton.setOnClickListener(this);
    }

    /**
     * Paired with markActive in onResume; keep both calls so the application sees every pause
     * and every resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UMDApplication.companion.markInactive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMDApplication.companion.markActive();
        // Refreshing on every resume picks up permission changes made while this screen was
        // paused.
        refreshPermissionStatus();
    }

    private void refreshPermissionStatus() {
        final boolean locationGranted = ServiceLocator.instance.getPermissionChecker().hasLocationPermissions(this);
        final boolean phoneGranted = ServiceLocator.instance.getPermissionChecker().hasPhonePermissions(this);
        updateFragments(locationGranted, phoneGranted);
        // The label reflects both states together: one missing permission is enough to show the
        // request text.
        updateProceedButton(locationGranted & phoneGranted);
    }

    private void updateProceedButton(final boolean grantedAll) {
        if (grantedAll) {
            proceedButton.setText(getString(R.string.permission_activity_proceed));
        } else {
            proceedButton.setText(getString(R.string.permission_activity_request_permission));
        }
    }

    private void updateFragments(final boolean locationGranted, final boolean phoneGranted) {
        // Both fragments go into one transaction, so a single commit updates both containers.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        final int locationBackgroundLayout;
        if (locationGranted) {
            locationBackgroundLayout = R.layout.location_permission_granted_fragment;
        } else {
            locationBackgroundLayout = R.layout.location_permission_not_granted_fragment;
        }
        // A new fragment replaces the old one on every refresh, even when the state has not
        // changed.
        final Fragment locationFragment = createPermissionFragment(locationBackgroundLayout);
        fragmentTransaction.replace(R.id.permission_location_container, locationFragment);
        final int phoneBackgroundLayout;
        if (phoneGranted) {
            phoneBackgroundLayout = R.layout.phone_permission_granted_fragment;
        } else {
            phoneBackgroundLayout = R.layout.phone_permission_not_granted_fragment;
        }
        final Fragment phoneFragment = createPermissionFragment(phoneBackgroundLayout);
        fragmentTransaction.replace(R.id.permission_telephone_container, phoneFragment);
        fragmentTransaction.commit();
    }

    /**
     * Passes the chosen layout id through the arguments bundle; PermissionStatusFragment reads it
     * back under LAYOUT_ID and fails if it gets no arguments.
     */
    private Fragment createPermissionFragment(final int layoutResId) {
        final PermissionStatusFragment fragment = new PermissionStatusFragment();
        final Bundle args = new Bundle();
        args.putInt(PermissionStatusFragment.LAYOUT_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are not inspected; the checker is queried again instead.
        refreshPermissionStatus();
    }

    @Override
    public void onClick(final View view) {
        if (view.equals(proceedButton)) {
            proceedWithPermission();
        }
    }

    private AlertDialog createPermanentlyDeniedDialog() {
        final DialogService dialogService = ServiceRegistry.INSTANCE.getDialogService();
        // A new dialog is built for each request; the first listener is a
        // PermanentlyDeniedPositiveClickListener and the second sends the user to the close
        // screen.
        return dialogService.getDecisionDialog(this,
                R.string.permission_activity_permission_permanently_denied_dialog_message,
                R.string.permission_activity_permission_permanently_denied_dialog_title,
                R.string.permission_activity_permission_permanently_denied_dialog_positive,
                R.string.permission_activity_permission_permanently_denied_dialog_negative,
                false, new PermanentlyDeniedPositiveClickListener(this), new CloseAppClickListener(this));
    }

    /**
     * With everything granted the screen just closes. Otherwise the permanently-denied dialog
     * appears when the permission checker reports a permanent denial, or the permissions are
     * requested again with request code 1.
     */
    private void proceedWithPermission() {
        if (ServiceLocator.instance.getPermissionChecker().hasAllPermissions(this)) {
            finish();
            return;
        }
        if (ServiceLocator.instance.getPermissionChecker().isAnyPermissionPermanentlyDenied(this)) {
            createPermanentlyDeniedDialog().show();
        } else {
            // Request code 1 is never compared here, because onRequestPermissionsResult refreshes
            // for any code.
            ServiceLocator.instance.getPermissionChecker().requestPermissions(this, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and then the close screen is started.
        super.onBackPressed();
        CloseActivity.companion.launch(this);
    }
}
