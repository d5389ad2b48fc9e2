package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.ag;
import kotlinx.coroutines.aq;

public final class ViewSecurityTermActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_security_term_activity);

        setupToolbar(true);
        // Called after the layout and toolbar are set, so SecurityTermsPrepareCoroutine is handed
        // an activity whose views already exist.
        launchSecurityTermContent();
    }

    private void launchSecurityTermContent() {
        kotlinx.coroutines.g.a(
            ag.a(aq.a()),
            aq.b(),
            null,
            new SecurityTermsPrepareCoroutine(
                ViewSecurityTermActivity.this,
                null
            ),
            2,
            null
        );
    }

}
