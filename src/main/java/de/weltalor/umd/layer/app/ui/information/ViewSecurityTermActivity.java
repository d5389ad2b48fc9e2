/*
 * Shows the security terms for reading only. onCreate inflates the layout, sets up the inherited
 * toolbar with true, and launches a SecurityTermsPrepareCoroutine, given this activity and null,
 * to supply the text.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ViewSecurityTermActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_security_term_activity);

        setupToolbar(true);
        launchSecurityTermContent();
    }

    private void launchSecurityTermContent() {
        // Dispatchers.Main, passed as the context, replaces the IO dispatcher of the new scope, so
        // the coroutine body is posted to the main thread and runs after onCreate returns.
        BuildersKt.launch(
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            Dispatchers.getMain(),
            CoroutineStart.DEFAULT,
            new SecurityTermsPrepareCoroutine(
                ViewSecurityTermActivity.this,
                null
            )
        );
    }

}
