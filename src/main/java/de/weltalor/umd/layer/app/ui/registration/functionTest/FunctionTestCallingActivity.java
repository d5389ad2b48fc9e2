/*
 * Shows the call-in-progress screen with the toolbar progress bar visible. If the service
 * companion reports that calls are not enabled, it marks the activation state as a negative test
 * result and jumps straight to the negative result screen.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;

public final class FunctionTestCallingActivity extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.function_test_call_in_progress_activity);
        this.setupToolbar(false);
        if (!FunctionTestCallService.Companion.isCallEnabled()) {
            ServiceLocator.Companion.getData().setActivationState(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT);

            Context applicationContext = this.getApplicationContext();
            Class<FunctionTestNegativeResultActivity> targetClass = FunctionTestNegativeResultActivity.class;
            Intent intent = new Intent(applicationContext, targetClass);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the result screen
            // becomes its root and back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        }

        // This still runs after finish, because finish does not end onCreate.
        View progressBarView = this.findViewById(R.id.toolbar_progress_bar);

        ((ProgressBar) progressBarView).setVisibility(View.VISIBLE);
    }
}
