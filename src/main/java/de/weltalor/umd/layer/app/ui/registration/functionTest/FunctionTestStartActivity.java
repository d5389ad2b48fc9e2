package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.os.Bundle;

import de.weltalor.umd.R;

/**
 * Start screen of the function test, which registration leads to: the number is pre-filled and the
 * test call is requested with the call button.
 */
public final class FunctionTestStartActivity extends AbstractFunctionTestActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class looks up its views in onStart, which runs after onCreate.
        this.setContentView(R.layout.function_test_start_activity);
        this.setupToolbar(false);
    }
}
