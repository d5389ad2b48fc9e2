/*
 * Launches StartActivity with a launcher intent and checks where it routes, based on the stored
 * activation state. launch builds and sets up StartActivity and returns the activity it started
 * next; the tests assert that class, and the first test also presses WelcomeActivity's start
 * button, which stores REGISTER_ACCOUNT and starts StartActivity again.
 */
package de.weltalor.umd.layer.app.start;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.welcome.WelcomeActivity;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * The app's start: Robolectric creates UMDApplication from the manifest, the launcher starts StartActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Returns the first activity intent StartActivity started during setup, or null if it started
     * none.
     */
    private static Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        return Shadows.shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensWelcomeWhichLeadsToAccountRegistration() {
        // A fresh install has no stored activation state, and the launch must open
        // WelcomeActivity.
        Intent next = launch();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(R.id.welcome_start_button).performClick();
        assertEquals(ActivationState.REGISTER_ACCOUNT, ServiceLocator.instance.getData().getActivationState());
        assertEquals(StartActivity.class.getName(),
                Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // A second launch, now with REGISTER_ACCOUNT stored, must open the account registration
        // screen, compared by class name.
        assertEquals("de.weltalor.umd.layer.app.ui.registration.account.InitialRegisterAccountActivity",
                launch().getComponent().getClassName());
    }

    @Test
    public void invalidStoredStateFallsBackToAccountRegistration() {
        // INVALID must be replaced by REGISTER_ACCOUNT during the launch, as the second assertion
        // checks.
        ServiceLocator.instance.getData().setActivationState(ActivationState.INVALID);
        assertEquals("de.weltalor.umd.layer.app.ui.registration.account.InitialRegisterAccountActivity",
                launch().getComponent().getClassName());
        assertEquals(ActivationState.REGISTER_ACCOUNT, ServiceLocator.instance.getData().getActivationState());
    }
}
