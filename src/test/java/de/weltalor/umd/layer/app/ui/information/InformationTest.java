/*
 * Opens the information screen from the drawer's information entry, taps each entry to check which
 * screen it starts, and checks that the support entry starts a VIEW intent for the website string
 * resource.
 */
package de.weltalor.umd.layer.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.DrawerRig;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;

/** The information screen from the home screen's drawer: each entry opens its page, the support link the browser. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    private InformationActivity info;

    /**
     * Clicks an entry and returns the intent it started; reading it takes it from the shadow's
     * queue, so each tap is checked on its own.
     */
    private Intent tap(int entry) {
        info.findViewById(entry).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsPage() {
        Intent intent = new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE).tap(R.string.information_name);
        info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();

        // Entries and pages are paired by index, so both arrays must keep the same length and
        // order.
        int[] entries = {R.id.emergency_help, R.id.help, R.id.impressum, R.id.open_source_licenses, R.id.use_terms, R.id.security_terms};
        Class<?>[] pages = {BehaviorDuringEmergencyActivity.class, AppHelpActivity.class, ImpressumActivity.class,
                OpenSourceLicensesActivity.class, ViewUseTermActivity.class, ViewSecurityTermActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(pages[i].getName(), tap(entries[i]).getComponent().getClassName());
        }

        Intent browser = tap(R.id.support_url);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(info.getString(R.string.website_url_02), browser.getDataString());
    }
}
