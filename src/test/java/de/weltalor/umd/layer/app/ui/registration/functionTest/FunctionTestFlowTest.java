/*
 * Robolectric tests of the function test that follows registration. Each test first registers
 * account "4711" and plate B-AB123 against a backend stub through the real screens, then starts
 * the app from its launcher screen and follows the intents it starts. The nested CallStates shadow
 * replaces TelephonyManager's call state with a queue that callStates fills, so the call monitor
 * sees off-hook for a set number of polls and then idle. startTestCall covers the start screen,
 * the dial intent and both starts of the call service; awaitVerdict covers the awaiting screen.
 * waitFor advances the main looper's clock in 10 ms steps. The static queue and the legacy
 * database singleton are reset before each test, because both outlive a single test.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import de.weltalor.umd.R;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.app.ui.overview.OverviewActivity;
import de.weltalor.umd.layer.app.ui.registration.account.InitialRegisterAccountActivity;
import de.weltalor.umd.layer.app.ui.registration.licensePlate.RegisterLicensePlateActivity;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.backend.BackendStub;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The function test after registration, from the app's start against the backend stand-in. The call
 * monitor polls the call state once per (Robolectric) second; System time in its package follows that clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FunctionTestFlowTest.CallStates.class, instrumentedPackages = "de.weltalor.umd.layer.services.functiontest")
public class FunctionTestFlowTest {

    /** The phone's call state, one value per poll; the last one stays (none: idle). */
    @Implements(TelephonyManager.class)
    public static class CallStates extends ShadowTelephonyManager {
        /**
         * Static so the shadow and the tests share one queue; every read and write synchronizes on
         * the deque itself.
         */
        static final Deque<Integer> states = new ArrayDeque<>();

        @Implementation
        @Override
        protected int getCallState() {
            synchronized (states) {
                // With more than one entry the head is removed; the last entry is only peeked, so
                // it repeats; an empty queue reads as idle. After callStates(OFFHOOK, 10) the
                // queue holds ten off-hook entries and one idle entry, so ten polls see off-hook
                // and all later polls see idle.
                return states.size() > 1 ? states.poll() : states.isEmpty() ? TelephonyManager.CALL_STATE_IDLE : states.peek();
            }
        }
    }

    private BackendStub backend;
    /**
     * The Robolectric application of the current test; it is used to grant permissions, read
     * resources and collect the activities and services started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backendAndPhone() throws Exception {
        backend = new BackendStub(0).start();
        // Set before any screen sends a request so they reach this test's stub; stopBackend clears
        // it again.
        System.setProperty("umd.backend.url", backend.url());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDataSource data = ServiceLocator.instance.getData();
        data.setUseTermVersionAccepted(data.getUseTermVersion());
        data.setSecurityTermVersionAccepted(data.getSecurityTermVersion());
        // Clears call states left by a previous test, which would otherwise be polled first.
        synchronized (CallStates.states) {
            CallStates.states.clear();
        }
        // the legacy adapter (a process-wide singleton) opens this test's database
        ReflectionHelpers.setStaticField(UmdDbAdapter.class, "instance", null);
    }

    /** The registration before, through its screens: account (its contract starting at validFrom) and licence plate. */
    private void register(long validFrom) {
        // The stub gets the account, its activation code and the contract start; each test passes
        // either the current time or a later one.
        backend.addAccount("4711", "ACT1", validFrom);
        Activity account = Robolectric.buildActivity(InitialRegisterAccountActivity.class).setup().get();
        type(account, R.id.accountID, "4711");
        type(account, R.id.activationCode, "ACT1");
        // The same number is expected prefilled on the function-test start screen in
        // startTestCall.
        type(account, R.id.mobileNumber, "+4917012345");
        account.findViewById(R.id.process_registration_data).performClick();
        waitFor(account::isFinishing);
        Activity plate = Robolectric.buildActivity(RegisterLicensePlateActivity.class).setup().get();
        type(plate, R.id.licensePlatePart1, "B");
        type(plate, R.id.licensePlatePart2, "AB");
        type(plate, R.id.licensePlatePart3, "123");
        plate.findViewById(R.id.sendButton).performClick();
        waitFor(plate::isFinishing);
        // Registration must end in the FUNCTION_TEST state, or the launcher screen would route
        // somewhere else.
        assertEquals(ActivationState.FUNCTION_TEST, ServiceLocator.instance.getData().getActivationState());
        // Drops the activities started during registration, so later getNextStartedActivity calls
        // on the application return only function-test intents.
        shadowOf(app).clearNextStartedActivities();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @After
    public void stopBackend() {
        System.clearProperty("umd.backend.url");
        backend.stop();
    }

    @Test
    public void callOffHookAndBackWithPositiveVerdictGivesFullAccess() {
        // The contract starts now, so the account can become active as soon as the verdict
        // arrives.
        register(System.currentTimeMillis());
        // Ten off-hook polls and then idle, so the monitor sees a connected call that ends.
        callStates(TelephonyManager.CALL_STATE_OFFHOOK, 10);
        // null keeps the prefilled registered number.
        Intent result = startTestCall(null);
        assertEquals(FunctionTestAwaitingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_AWAITING_RESULT, ServiceLocator.instance.getData().getActivationState());

        // The awaiting screen's next screen carries the backend's verdict, here the positive one.
        Intent positive = awaitVerdict(result);
        assertEquals(FunctionTestPositiveResultActivity.class.getName(), positive.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(FunctionTestPositiveResultActivity.class, positive).setup().get();
        done.findViewById(R.id.proceed_button).performClick();
        // Only proceeding from the positive screen grants full access; the account is then active
        // and the overall state includes the active-user flag.
        assertEquals(ActivationState.FULL_ACCESS, ServiceLocator.instance.getData().getActivationState());
        assertEquals(AccountState.ACTIVE, ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getState());
        assertTrue(EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(), EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE));
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(OverviewActivity.class.getName(), home.getComponent().getClassName());
        // The home screen, built from the started intent, stays open.
        assertFalse(Robolectric.buildActivity(OverviewActivity.class, home).setup().get().isFinishing());
    }

    @Test
    public void contractThatStartsLaterStaysNotValidYetUntilTheDailyCheck() {
        // The contract starts 6 × 3,600,000 ms = 21,600,000 ms, six hours, after now.
        long start = System.currentTimeMillis() + 6 * 3600000L;
        register(start);
        callStates(TelephonyManager.CALL_STATE_OFFHOOK, 10);
        Intent positive = awaitVerdict(startTestCall(null));
        Robolectric.buildActivity(FunctionTestPositiveResultActivity.class, positive).setup().get().findViewById(R.id.proceed_button).performClick();
        assertEquals(ActivationState.FULL_ACCESS, ServiceLocator.instance.getData().getActivationState());
        // Full access is granted, but the account stays NOT_VALID_YET because its contract has not
        // started.
        assertEquals(AccountState.NOT_VALID_YET, ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getState());

        // the daily check on a day after the start (its guardian runs on its own thread)
        assertTrue(UmdAccountManager.getInstance().updateAccountMonitor(app, start + 86400000L));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The account change is posted as notification 22 from another thread, so the test waits
        // for it before reading it.
        waitFor(() -> shadowOf(notifications).getNotification(22) != null);
        // The notification text names the account by its registered plate.
        assertEquals("Account B-AB123 has changed.", shadowOf(notifications).getNotification(22).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AccountState.ACTIVE, ServiceRegistry.INSTANCE.getAccountService().getActiveAccount().getState());
    }

    @Test
    public void callThatNeverConnectsLeadsToTheNegativeScreen() {
        // No call states are queued, so every poll reads idle; the call never connects and
        // startTestCall already returns the negative screen, without the awaiting step.
        register(System.currentTimeMillis());
        Intent result = startTestCall(null);
        assertEquals(FunctionTestNegativeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT, ServiceLocator.instance.getData().getActivationState());
    }

    @Test
    public void negativeVerdictForAChangedNumberLeadsToTheNegativeScreen() {
        register(System.currentTimeMillis());
        // The stub is told to fail the test calls for account 4711, so the call connects but the
        // verdict is negative.
        backend.failTestCalls("4711");
        callStates(TelephonyManager.CALL_STATE_OFFHOOK, 10);
        // Another number typed on the start screen replaces the registered one: 01609876543 is
        // stored as +491609876543.
        Intent negative = awaitVerdict(startTestCall("01609876543"));
        assertEquals("+491609876543", ServiceLocator.instance.getData().getRegisteredMobileNumber());
        assertEquals(FunctionTestNegativeResultActivity.class.getName(), negative.getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT, ServiceLocator.instance.getData().getActivationState());
    }

    @Test
    public void invalidNumberIsRefusedWithoutACall() {
        register(System.currentTimeMillis());
        // "12" fails the number format check, so no call starts.
        FunctionTestStartActivity start = Robolectric.buildActivity(FunctionTestStartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.mobileNumber)).setText("12");
        start.findViewById(R.id.callButton).performClick();
        TextInputLayout layout = start.findViewById(R.id.mobileNumberTextInputLayout);
        assertEquals(start.getString(R.string.invalid_format), layout.getError().toString());
        // No activity was started, and the activation state stays at FUNCTION_TEST.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(ActivationState.FUNCTION_TEST, ServiceLocator.instance.getData().getActivationState());
    }

    @Test
    public void callingScreenWithoutARunningCallShowsTheNegativeScreen() {
        register(System.currentTimeMillis());
        // The call-in-progress state is stored without starting the call service, so the service
        // reports no active call.
        ServiceLocator.instance.getData().setActivationState(ActivationState.FUNCTION_TEST_CALL_IN_PROGRESS);
        Intent calling = startApp();
        assertEquals(FunctionTestCallingActivity.class.getName(), calling.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FunctionTestCallingActivity.class, calling).setup().get();
        // The calling screen, opened with no running call, goes straight on to the negative screen
        // and stores the negative state.
        assertEquals(FunctionTestNegativeResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT, ServiceLocator.instance.getData().getActivationState());
    }

    /**
     * Appends polls copies of state and then one idle entry; that idle entry is the last one, so
     * it repeats once the rest are used up.
     */
    private static void callStates(int state, int polls) {
        synchronized (CallStates.states) {
            for (int i = 0; i < polls; i++) {
                CallStates.states.add(state);
            }
            CallStates.states.add(TelephonyManager.CALL_STATE_IDLE);
        }
    }

    /**
     * Launches the start screen as the launcher would and returns the first activity it starts,
     * which depends on the stored activation state.
     */
    private Intent startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(app, StartActivity.class);
        return shadowOf(Robolectric.buildActivity(StartActivity.class, launcher).setup().get()).getNextStartedActivity();
    }

    /**
     * From the start: the start screen, pre-filled with the registered number (or given another), dials the test
     * number; the service monitors the call, and meanwhile the app's start shows the call in progress.
     */
    private Intent startTestCall(String otherNumber) {
        Intent next = startApp();
        assertEquals(FunctionTestStartActivity.class.getName(), next.getComponent().getClassName());
        FunctionTestStartActivity start = Robolectric.buildActivity(FunctionTestStartActivity.class, next).setup().get();
        EditText number = start.findViewById(R.id.mobileNumber);
        // The start screen is prefilled with the number stored during registration.
        assertEquals("+4917012345", number.getText().toString());
        if (otherNumber != null) {
            number.setText(otherNumber);
        }
        start.findViewById(R.id.callButton).performClick();
        // The click changes the state through the looper, so the test waits until the call is in
        // progress before reading the started intents.
        waitFor(() -> ServiceLocator.instance.getData().getActivationState() == ActivationState.FUNCTION_TEST_CALL_IN_PROGRESS);

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent's data is the fixed prefix followed by the test call number from the
        // resources.
        assertEquals("tel:*31%23" + app.getString(R.string.test_call_number), call.getDataString());
        // The app sends one Intent object twice (action start, then monitor); Android delivers copies, Robolectric
        // keeps the object, so the start action is set back on its copy here.
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(monitor, shadowOf(app).getNextStartedService());
        // The first start uses the start action, and its copy must put the service into the
        // foreground, as checked next.
        FunctionTestCallService service = Robolectric.buildService(FunctionTestCallService.class,
                new Intent(monitor).setAction("FunctionTestCallService.action.start")).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // While the call is in progress, the launcher screen routes to the calling screen, and
        // that screen stays open.
        Intent calling = startApp();
        assertEquals(FunctionTestCallingActivity.class.getName(), calling.getComponent().getClassName());
        Activity callingScreen = Robolectric.buildActivity(FunctionTestCallingActivity.class, calling).setup().get();
        assertFalse(callingScreen.isFinishing());
        // The second start uses the monitor intent's own action; the monitoring then polls
        // CallStates.
        Robolectric.buildService(FunctionTestCallService.class, monitor).create().startCommand(0, 2);
        // A one-element array lets the lambda hand the found intent back to this method.
        Intent[] started = new Intent[1];
        // The && first waits for the call to end, then takes the next started activity;
        // getNextStartedActivity removes the intent it returns, so it is read only at that point.
        waitFor(() -> !FunctionTestCallService.isCallActive() && (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The awaiting screen polls the backend's push messages for the verdict. */
    private Intent awaitVerdict(Intent awaiting) {
        Activity screen = Robolectric.buildActivity(FunctionTestAwaitingResultActivity.class, awaiting).setup().get();
        // The awaiting screen finishes once the verdict arrives from the stub.
        waitFor(() -> screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The loop stops when the condition holds or after 10,000 ms by System.currentTimeMillis.
        // It asserts nothing itself, so each caller checks the outcome afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step moves the main looper's clock on by 10 ms and runs the tasks due by then,
            // so a once-per-second poll runs about every 100 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
