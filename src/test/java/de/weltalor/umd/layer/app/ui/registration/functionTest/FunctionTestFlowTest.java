package de.weltalor.umd.layer.app.ui.registration.functionTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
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
        static final Deque<Integer> states = new ArrayDeque<>();

        @Implementation
        @Override
        protected int getCallState() {
            synchronized (states) {
                return states.size() > 1 ? states.poll() : states.isEmpty() ? TelephonyManager.CALL_STATE_IDLE : states.peek();
            }
        }
    }

    private BackendStub backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registeredAccount() throws Exception {
        backend = new BackendStub(0).start();
        backend.addAccount("4711", "ACT-1");
        System.setProperty("umd.backend.url", backend.url());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDataSource data = ServiceLocator.instance.getData();
        data.setUseTermVersionAccepted(data.getMaxSmsAttempts());
        data.setSecurityTermVersionAccepted(data.getMaxCallAttempts());
        // What the account registration leaves: the account with its token, the number, state FUNCTION_TEST.
        NetworkAnswer answer = new NetworkAnswer();
        ServiceLocator.instance.getNetwork().sendRequest(new RegisterSmartphoneRequest("4711", "ACT-1", 0, 0, null, null,
                "+4917012345", null, null, null, 0, null, false, false, 16316, null), app, answer);
        waitFor(() -> answer.token != null);
        data.saveAccount(1, "4711", answer.token, "ACT-1", 0);
        data.setActiveAccountSid(1);
        data.setRegisteredMobileNumber("+4917012345");
        data.setActivationState(ActivationState.FUNCTION_TEST);
        synchronized (CallStates.states) {
            CallStates.states.clear();
        }
    }

    @After
    public void stopBackend() {
        System.clearProperty("umd.backend.url");
        backend.stop();
    }

    @Test
    public void callOffHookAndBackWithPositiveVerdictGivesFullAccess() {
        callStates(TelephonyManager.CALL_STATE_OFFHOOK, 10);
        Intent result = startTestCall();
        assertEquals(FunctionTestAwaitingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_AWAITING_RESULT, ServiceLocator.instance.getData().getActivationState());

        Intent positive = awaitVerdict(result);
        assertEquals(FunctionTestPositiveResultActivity.class.getName(), positive.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(FunctionTestPositiveResultActivity.class, positive).setup().get();
        done.findViewById(R.id.proceed_button).performClick();
        assertEquals(ActivationState.FULL_ACCESS, ServiceLocator.instance.getData().getActivationState());
        assertEquals("de.weltalor.umd.layer.app.ui.overview.OverviewActivity",
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callThatNeverConnectsLeadsToTheNegativeScreen() {
        Intent result = startTestCall();
        assertEquals(FunctionTestNegativeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT, ServiceLocator.instance.getData().getActivationState());
    }

    @Test
    public void negativeVerdictLeadsToTheNegativeScreen() {
        backend.failTestCalls("4711");
        callStates(TelephonyManager.CALL_STATE_OFFHOOK, 10);
        Intent negative = awaitVerdict(startTestCall());
        assertEquals(FunctionTestNegativeResultActivity.class.getName(), negative.getComponent().getClassName());
        assertEquals(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT, ServiceLocator.instance.getData().getActivationState());
    }

    private static void callStates(int state, int polls) {
        synchronized (CallStates.states) {
            for (int i = 0; i < polls; i++) {
                CallStates.states.add(state);
            }
            CallStates.states.add(TelephonyManager.CALL_STATE_IDLE);
        }
    }

    /** From the start: the start screen's call button dials the test number; the service monitors the call. */
    private Intent startTestCall() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(app, StartActivity.class);
        Intent next = shadowOf(Robolectric.buildActivity(StartActivity.class, launcher).setup().get()).getNextStartedActivity();
        assertEquals(FunctionTestStartActivity.class.getName(), next.getComponent().getClassName());
        FunctionTestStartActivity start = Robolectric.buildActivity(FunctionTestStartActivity.class, next).setup().get();
        start.findViewById(R.id.callButton).performClick();
        waitFor(() -> ServiceLocator.instance.getData().getActivationState() == ActivationState.FUNCTION_TEST_CALL_IN_PROGRESS);

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*31%23" + app.getString(R.string.test_call_number), call.getDataString());
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(FunctionTestCallService.class, service).create().startCommand(0, 1);
        }
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The awaiting screen polls the backend's push messages for the verdict. */
    private Intent awaitVerdict(Intent awaiting) {
        Activity screen = Robolectric.buildActivity(FunctionTestAwaitingResultActivity.class, awaiting).setup().get();
        waitFor(() -> screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static final class NetworkAnswer implements de.weltalor.umd.layer.services.core.callbacks.JsonRequestCallback {
        volatile String token;

        @Override
        public void handle(RegisterSmartphoneRequest request, de.weltalor.umd.layer.model.network.response.RegistrationResponse response) {
            token = response.getSecurityToken();
        }

        @Override
        public void handleError(de.weltalor.umd.layer.model.network.request.BaseRequest request,
                de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo error) {
        }
    }
}
