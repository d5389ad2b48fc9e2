package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.ag;
import kotlinx.coroutines.aq;

public final class ViewUseTermActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_use_term_activity);

        setupToolbar(true);
        // Called after setContentView and setupToolbar, so UseTermsPrepareCoroutine receives this
        // activity with its layout already in place.
        launchUseTermContent();
    }

    private void launchUseTermContent() {
        kotlinx.coroutines.g.a(
            ag.a(aq.a()),
            aq.b(),
            null,
            new UseTermsPrepareCoroutine(
                ViewUseTermActivity.this,
                null
            ),
            2,
            null
        );
    }

}
