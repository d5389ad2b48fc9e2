package de.weltalor.umd.layer.app.ui.emergency;

import android.content.Intent;
import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.service.CallMonitoringService;

/**
 * This activity displays a result message for an emergency call.
 */
public final class EmergencyCallResultActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle instanceState) {
        // Call monitoring stops as soon as this result screen is created, whatever led to it.
        super.onCreate(instanceState);

        // Set content view
        setContentView(R.layout.emergency_help_activity);
        setupToolbar(false);

        // Stop call monitoring
        stopService(new Intent(this, CallMonitoringService.class));
    }

}
