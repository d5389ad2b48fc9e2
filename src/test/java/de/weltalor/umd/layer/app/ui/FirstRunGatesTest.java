/*
 * Walks the first-run gates from the launcher on a fresh install: use terms, data privacy terms,
 * then the permission screen, where the gate is the first AbstractActivity reached from
 * StartActivity. Helpers follow started intents, open each screen from the intent the gate
 * started, accept terms once their WebView has loaded, and answer permission requests as the
 * system would. After a screen closes, the gate is paused and resumed, and the test expects it to
 * start the next screen. Tests check stored term versions, the permission fragments' layouts, and
 * the intents for closing the app or opening its settings.
 */
package de.weltalor.umd.layer.app.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.close.CloseActivity;
import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.app.ui.legal.AcceptSecurityTermActivity;
import de.weltalor.umd.layer.app.ui.legal.AcceptUseTermActivity;
import de.weltalor.umd.layer.app.ui.permission.PermissionActivity;
import de.weltalor.umd.layer.app.ui.permission.PermissionStatusFragment;
import de.weltalor.umd.layer.services.core.ServiceLocator;

/** The first-run gates, from the app's start on a fresh install: terms of use, data privacy, permissions. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGatesTest {

    /**
     * Order matters: requestAndAnswer asserts the requested array equals this one.
     */
    private static final String[] ALL = {CALL_PHONE, READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};

    /** Follows the screens the launcher opens (past the welcome button) up to the first gated one. */
    private static ActivityController<? extends Activity> gatedScreenFromStart() {
        // Each round builds the screen named by the intent; a screen that is not an
        // AbstractActivity is passed by following the activity it started or, if it started none,
        // by clicking the welcome start button.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        while (true) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.get() instanceof AbstractActivity) return screen;
            intent = shadowOf(screen.get()).getNextStartedActivity();
            if (intent == null) {
                screen.get().findViewById(R.id.welcome_start_button).performClick();
                intent = shadowOf(screen.get()).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the gate started, after checking which one it is. */
    private static <T extends Activity> ActivityController<T> opened(ActivityController<? extends Activity> gate, Class<T> screen) {
        // Takes the gate's next started intent, checks its class, and returns an unbuilt
        // controller so the caller chooses the lifecycle steps.
        Intent intent = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent);
    }

    /** The terms text loads into the WebView, then the button is enabled; accepting closes the screen. */
    private static void readAndAccept(ActivityController<? extends Activity> gate, Class<? extends Activity> screen,
                                      int webViewId, String title) {
        // Only created, so the accept button can be checked as disabled before resume loads the
        // terms text.
        ActivityController<? extends Activity> terms = opened(gate, screen).create();
        Button accept = terms.get().findViewById(R.id.accept_button);
        assertFalse(accept.isEnabled());
        terms.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = terms.get().findViewById(webViewId);
        // The page passed to loadDataWithBaseURL must contain the expected title.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(title));
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertTrue(terms.get().isFinishing());
        // Pausing and resuming the gate lets it move on to the next screen.
        gate.pause().resume();
    }

    private static PermissionActivity permissionScreenFromStart(ActivityController<? extends Activity> gate) {
        return opened(gate, PermissionActivity.class).setup().get();
    }

    /**
     * Stores the current term versions as accepted, so the gate skips both terms screens.
     */
    private static ActivityController<? extends Activity> gateWithTermsAccepted() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ServiceLocator.instance.getData().setUseTermVersionAccepted(res.getInteger(R.integer.use_term_version));
        ServiceLocator.instance.getData().setSecurityTermVersionAccepted(res.getInteger(R.integer.security_term_version));
        return gatedScreenFromStart();
    }

    /**
     * Reads the layout id passed as argument to the fragment placed in the given container.
     */
    private static int shownLayout(PermissionActivity screen, int container) {
        return screen.getSupportFragmentManager().findFragmentById(container).getArguments().getInt(PermissionStatusFragment.LAYOUT_ID);
    }

    /** Asks for the permissions (request code 1) and answers as the system would. */
    private static void requestAndAnswer(PermissionActivity screen, int result) {
        screen.findViewById(R.id.proceed_button).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(ALL, asked);
        // Result 0 (PERMISSION_GRANTED) also grants the permissions on the shadow application, so
        // later checks see them; -1 leaves them denied.
        if (result == 0) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // One result per requested permission, four in all, matching ALL.
        screen.onRequestPermissionsResult(1, asked, new int[] {result, result, result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rationale(Activity screen, boolean offered) {
        for (String permission : ALL) shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, offered);
    }

    @Test
    public void acceptingBothTermsLeadsOnToThePermissions() {
        ActivityController<? extends Activity> gate = gatedScreenFromStart();
        readAndAccept(gate, AcceptUseTermActivity.class, R.id.webViewUseTerms, "Terms of use");
        readAndAccept(gate, AcceptSecurityTermActivity.class, R.id.webViewSecurityUseTerms, "Data privacy");

        Resources res = gate.get().getResources();
        assertEquals(res.getInteger(R.integer.use_term_version), ServiceLocator.instance.getData().getUseTermVersionAccepted());
        assertEquals(res.getInteger(R.integer.security_term_version), ServiceLocator.instance.getData().getSecurityTermVersionAccepted());
        // After both acceptances the gate must have started the permission screen; opened asserts
        // its class.
        opened(gate, PermissionActivity.class);
    }

    @Test
    public void backOnTheTermsClosesTheApp() {
        Activity terms = opened(gatedScreenFromStart(), AcceptUseTermActivity.class).setup().get();
        terms.onBackPressed();

        Intent close = shadowOf(terms).getNextStartedActivity();
        assertEquals(CloseActivity.class.getName(), close.getComponent().getClassName());
        // CloseActivity must finish itself already during create.
        assertTrue(Robolectric.buildActivity(CloseActivity.class, close).create().get().isFinishing());
    }

    @Test
    public void grantingThePermissionsLetsTheUserOn() {
        // Only the phone permissions are granted up front, so the telephone fragment shows granted
        // and the location one not granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE, READ_PHONE_STATE);
        ActivityController<? extends Activity> gate = gateWithTermsAccepted();
        PermissionActivity screen = permissionScreenFromStart(gate);
        Button proceed = screen.findViewById(R.id.proceed_button);
        assertEquals(R.layout.location_permission_not_granted_fragment, shownLayout(screen, R.id.permission_location_container));
        assertEquals(R.layout.phone_permission_granted_fragment, shownLayout(screen, R.id.permission_telephone_container));
        // While permissions are missing, the button asks for them; after granting, its text
        // changes to proceed.
        assertEquals(screen.getString(R.string.permission_activity_request_permission), proceed.getText().toString());

        requestAndAnswer(screen, 0);
        assertEquals(R.layout.location_permission_granted_fragment, shownLayout(screen, R.id.permission_location_container));
        assertEquals(screen.getString(R.string.permission_activity_proceed), proceed.getText().toString());
        proceed.performClick();
        assertTrue(screen.isFinishing());
        // After proceeding, the resumed gate must start nothing more, so the permission screen is
        // not reopened.
        shadowOf(gate.get()).clearNextStartedActivities();
        gate.pause().resume();
        assertNull(shadowOf(gate.get()).getNextStartedActivity());
    }

    @Test
    public void permanentDenialOffersTheAppSettingsOrClosing() {
        PermissionActivity screen = permissionScreenFromStart(gateWithTermsAccepted());
        // Latest dialog before any request; the later assertSame shows the second denial, with a
        // rationale offered, opened no new dialog.
        AlertDialog startDialog = ShadowAlertDialog.getLatestAlertDialog();
        requestAndAnswer(screen, -1);
        // Denied once, the system offers a rationale: the button asks again.
        rationale(screen, true);
        requestAndAnswer(screen, -1);
        assertSame(startDialog, ShadowAlertDialog.getLatestAlertDialog());
        // Denied for good (no rationale any more): the dialog.
        rationale(screen, false);
        screen.findViewById(R.id.proceed_button).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button must open this package's application details settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        // The dialog is shown again so its negative button can be tested, which must start
        // CloseActivity.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CloseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
