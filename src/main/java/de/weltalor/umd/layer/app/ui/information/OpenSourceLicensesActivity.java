package de.weltalor.umd.layer.app.ui.information;

import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlinx.coroutines.ag;
import kotlinx.coroutines.aq;

public final class OpenSourceLicensesActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_source_licenses_activity);

        setupToolbar(true);
        // Called last in onCreate, so the layout and toolbar are set before
        // OpenSourceLicensesPrepareCoroutine receives this activity to prepare the licenses.
        launchLicensesContent();
    }

    private void launchLicensesContent() {
        kotlinx.coroutines.g.a(
            ag.a(aq.a()),
            aq.b(),
            null,
            new OpenSourceLicensesPrepareCoroutine(
                OpenSourceLicensesActivity.this,
                null
            ),
            2,
            null
        );
    }

}
