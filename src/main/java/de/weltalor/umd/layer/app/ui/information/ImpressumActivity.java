package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.ag;
import kotlinx.coroutines.aq;

public final class ImpressumActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.impressum_activity);

        setupToolbar(true);
        // Called after setContentView and setupToolbar, so the layout exists when
        // ImpressumPrepareCoroutine is handed this activity.
        launchImpressumContent();
    }

    private void launchImpressumContent() {
        kotlinx.coroutines.g.a(
            ag.a(aq.a()),
            aq.b(),
            null,
            new ImpressumPrepareCoroutine(
                ImpressumActivity.this,
                null
            ),
            2,
            null
        );
    }

}
