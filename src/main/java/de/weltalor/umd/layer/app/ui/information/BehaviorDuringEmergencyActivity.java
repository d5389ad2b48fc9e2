/*
 * Shows the emergency-behaviour screen. onCreate only inflates its layout and sets up the
 * inherited toolbar with true, and loads nothing in the background.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

public final class BehaviorDuringEmergencyActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emergency_help_activity);

        setupToolbar(true);
    }

}
