/*
 * Shows the impressum screen. onCreate inflates its layout, sets up the inherited toolbar with
 * true, and then launches an ImpressumPrepareCoroutine, given this activity and null, to prepare
 * the content.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ImpressumActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.impressum_activity);

        setupToolbar(true);
        launchImpressumContent();
    }

    private void launchImpressumContent() {
        // Dispatchers.Main, passed as the context, overrides the IO dispatcher of the fresh scope,
        // so the coroutine body runs on the main thread once onCreate has returned.
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            Dispatchers.getMain(),
            CoroutineStart.DEFAULT,
            new ImpressumPrepareCoroutine(
                ImpressumActivity.this,
                null
            )
        );
    }

}
