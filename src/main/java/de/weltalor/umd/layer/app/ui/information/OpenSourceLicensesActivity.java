/*
 * Shows the open-source licenses screen. onCreate inflates its layout, sets up the inherited
 * toolbar with true, and launches an OpenSourceLicensesPrepareCoroutine, with this activity and
 * null, to fill in the content.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class OpenSourceLicensesActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_source_licenses_activity);

        setupToolbar(true);
        launchLicensesContent();
    }

    private void launchLicensesContent() {
        // Dispatchers.Main, given as the context, overrides the IO dispatcher of the scope, so the
        // coroutine first runs on the main thread after onCreate has returned.
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            Dispatchers.getMain(),
            CoroutineStart.DEFAULT,
            new OpenSourceLicensesPrepareCoroutine(
                OpenSourceLicensesActivity.this,
                null
            )
        );
    }

}
