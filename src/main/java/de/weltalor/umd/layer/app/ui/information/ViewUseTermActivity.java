/*
 * Shows the use terms for reading only. onCreate inflates the layout, sets up the inherited
 * toolbar with true, and starts a UseTermsPrepareCoroutine, given this activity and null, to
 * provide the text.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ViewUseTermActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_use_term_activity);

        setupToolbar(true);
        launchUseTermContent();
    }

    private void launchUseTermContent() {
        // Dispatchers.Main, passed as the context, overrides the IO dispatcher of the scope, so
        // the coroutine body runs on the main thread once onCreate has finished.
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            Dispatchers.getMain(),
            CoroutineStart.DEFAULT,
            new UseTermsPrepareCoroutine(
                ViewUseTermActivity.this,
                null
            )
        );
    }

}
