package de.weltalor.umd.layer.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.DrawerRig;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;

/** The information screen from the home screen's drawer: each entry opens its page, the links the browser. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    private InformationActivity info;

    private Intent tap(int entry) {
        info.findViewById(entry).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /** Taps the entry, opens the page it starts and returns the HTML its WebView was given. */
    private String page(int entry, Class<? extends Activity> screen, int webView) {
        Intent intent = tap(entry);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void eachEntryOpensItsPage() {
        Intent intent = new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE).tap(R.string.information_name);
        info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();

        assertEquals(BehaviorDuringEmergencyActivity.class.getName(), tap(R.id.emergency_help).getComponent().getClassName());
        assertTrue(page(R.id.help, AppHelpActivity.class, R.id.webViewHelp).contains("How it works"));
        assertTrue(page(R.id.impressum, ImpressumActivity.class, R.id.webViewImpressum).contains("Imprint"));
        assertTrue(page(R.id.open_source_licenses, OpenSourceLicensesActivity.class, R.id.webViewOpenSourceLicenses).contains("Open source licences"));
        assertTrue(page(R.id.use_terms, ViewUseTermActivity.class, R.id.webViewUseTerms).contains("Terms of use"));
        assertTrue(page(R.id.security_terms, ViewSecurityTermActivity.class, R.id.webViewSecurityUseTerms).contains("Data privacy"));

        assertEquals(View.VISIBLE, info.findViewById(R.id.website_url).getVisibility());
        Intent browser = tap(R.id.support_url);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/support", browser.getDataString());
    }

    /** Back goes up from a page to the information screen and from there to the home screen (no parent: it throws). */
    @Test
    public void backGoesUpToTheParentScreen() {
        new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE);
        for (Class<? extends Activity> screen : Arrays.asList(AppHelpActivity.class, InformationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
