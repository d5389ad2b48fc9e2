/*
 * Negative result screen that reuses the base number entry; its layout is set in onCreate, before
 * the base looks up views in onStart.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.os.Bundle;

import de.weltalor.umd.R;

public final class FunctionTestNegativeResultActivity extends AbstractFunctionTestActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.function_test_negative_result_activity);
        this.setupToolbar(false);
    }
}
