/*
 * Works as a menu of information screens. setupLinks registers this activity as the click listener
 * on six fixed entries and on up to two website entries. onClick maps the clicked view's id either
 * to an explicit Intent for one of the information activities or to a view Intent for a web
 * address. Each website entry is wired and made visible only when both its URL resource and its
 * text resource are non-blank. Its URL passes through withHttpPrefix before it is parsed.
 */
package de.weltalor.umd.layer.app.ui.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.AbstractActivity;

import kotlin.text.StringsKt;

public final class InformationActivity extends AbstractActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.information_activity);

        setupToolbar(true);
        setupLinks();
    }

    /**
     * Must run after setContentView, because every lookup here expects the views of
     * information_activity to exist.
     */
    private void setupLinks() {
        ((TextView) findViewById(R.id.emergency_help)).setOnClickListener(InformationActivity.this);
        ((TextView) findViewById(R.id.help)).setOnClickListener(InformationActivity.this);
        ((TextView) findViewById(R.id.impressum)).setOnClickListener(InformationActivity.this);
        ((TextView) findViewById(R.id.open_source_licenses)).setOnClickListener(InformationActivity.this);
        ((TextView) findViewById(R.id.use_terms)).setOnClickListener(InformationActivity.this);
        ((TextView) findViewById(R.id.security_terms)).setOnClickListener(InformationActivity.this);

        String websiteURL1 = getString(R.string.website_url_01);
        String websiteURLText1 = getString(R.string.website_url_01_text);

        // The first link is offered only when both strings are non-blank. The `&` evaluates both
        // checks but gives the same result as `&&` here. Otherwise the view keeps the visibility
        // its layout gives it.
        if (
            !StringsKt.isBlank(websiteURL1) &
            !StringsKt.isBlank(websiteURLText1)
        ) {
            TextView websiteURL = findViewById(R.id.website_url);

            websiteURL.setOnClickListener(InformationActivity.this);
            websiteURL.setVisibility(View.VISIBLE);
        }

        String websiteURL2 = getString(R.string.website_url_02);
        String websiteURLText2 = getString(R.string.website_url_02_text);

        // The same rule applies to the second URL and text, which are shown through the
        // support_url view.
        if (
            !StringsKt.isBlank(websiteURL2) &
            !StringsKt.isBlank(websiteURLText2)
        ) {
            TextView supportURL = findViewById(R.id.support_url);

            supportURL.setOnClickListener(InformationActivity.this);
            supportURL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for a null view or for any id not handled below, and in that case nothing is
        // started.
        Intent informationIntent = null;

        if (view != null) {
            int viewId = view.getId();

            if (viewId == R.id.emergency_help) {
                informationIntent = new Intent(
                    InformationActivity.this,
                    BehaviorDuringEmergencyActivity.class
                );
            }

            else if (viewId == R.id.help) {
                informationIntent = new Intent(
                    InformationActivity.this,
                    AppHelpActivity.class
                );
            }

            else if (viewId == R.id.impressum) {
                informationIntent = new Intent(
                    InformationActivity.this,
                    ImpressumActivity.class
                );
            }

            else if (viewId == R.id.open_source_licenses) {
                informationIntent = new Intent(
                    InformationActivity.this,
                    OpenSourceLicensesActivity.class
                );
            }

            else if (viewId == R.id.use_terms) {
                informationIntent = new Intent(
                    InformationActivity.this,
                    ViewUseTermActivity.class
                );
            }

            else if (viewId == R.id.security_terms) {
                informationIntent = new Intent(
                    InformationActivity.this,
                    ViewSecurityTermActivity.class
                );
            }

            else if (viewId == R.id.website_url) {
                String websiteURLText = getString(R.string.website_url_01);

                String websiteURL = withHttpPrefix(websiteURLText);

                informationIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(websiteURL)
                );
            }

            else if (viewId == R.id.support_url) {
                // Same path as the first link, but built from the second URL resource.
                String websiteURLText = getString(R.string.website_url_02);

                String websiteURL = withHttpPrefix(websiteURLText);

                informationIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(websiteURL)
                );
            }

            if (informationIntent != null) {
                startActivity(informationIntent);
            }
        }
    }

    private String withHttpPrefix(String websiteURLText) {
        if (
            !StringsKt.startsWith(websiteURLText, "http://", false) &
            !StringsKt.startsWith(websiteURLText, "https://", false)
        ) {
            return String.format("http://%s", websiteURLText);
        }

        return websiteURLText;
    }

}
