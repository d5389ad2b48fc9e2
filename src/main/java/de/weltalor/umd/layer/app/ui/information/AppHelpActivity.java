/*
 * Shows the help screen. onCreate inflates the help layout, sets up the inherited toolbar with
 * true, and then starts an AppHelpPrepareCoroutine, given this activity and null, to load the
 * content after onCreate returns.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AppHelpActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_help_activity);

        setupToolbar(true);
        launchHelpContent();
    }

    private void launchHelpContent() {
        // The Main context overrides the IO dispatcher of the new scope, so the coroutine body is
        // dispatched to the main thread.
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            Dispatchers.getMain(),
            CoroutineStart.DEFAULT,
            new AppHelpPrepareCoroutine(
                AppHelpActivity.this,
                null
            )
        );
    }

}
