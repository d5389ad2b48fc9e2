package de.weltalor.umd.layer.app.ui.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.close.CloseActivity;
import de.weltalor.umd.layer.services.core.ServiceLocator;

/** The terms screens the gate opens on a fresh install: read and accept, or Back. */
@RunWith(RobolectricTestRunner.class)
public class TermsGateTest {

    /** The text loads into the WebView, then the button is enabled; accepting closes the screen. */
    private static void readAndAccept(Class<? extends Activity> screen, int webViewId, String title) {
        ActivityController<? extends Activity> terms = Robolectric.buildActivity(screen).create();
        Button accept = terms.get().findViewById(R.id.accept_button);
        assertFalse(accept.isEnabled());
        terms.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = terms.get().findViewById(webViewId);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(title));
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertTrue(terms.get().isFinishing());
    }

    @Test
    public void acceptingBothTermsStoresTheirVersions() {
        assertEquals(-1, ServiceLocator.instance.getData().getUseTermVersionAccepted());
        readAndAccept(AcceptUseTermActivity.class, R.id.webViewUseTerms, "Terms of use");
        readAndAccept(AcceptSecurityTermActivity.class, R.id.webViewSecurityUseTerms, "Data privacy");

        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(res.getInteger(R.integer.use_term_version), ServiceLocator.instance.getData().getUseTermVersionAccepted());
        assertEquals(res.getInteger(R.integer.security_term_version), ServiceLocator.instance.getData().getSecurityTermVersionAccepted());
        assertTrue(ServiceLocator.instance.getData().isSmsAttemptsExceeded());
        assertTrue(ServiceLocator.instance.getData().isCallAttemptsExceeded());
    }

    @Test
    public void backOnTheTermsClosesTheApp() {
        Activity terms = Robolectric.buildActivity(AcceptUseTermActivity.class).setup().get();
        terms.onBackPressed();

        Intent close = shadowOf(terms).getNextStartedActivity();
        assertEquals(CloseActivity.class.getName(), close.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CloseActivity.class, close).create().get().isFinishing());
    }
}
