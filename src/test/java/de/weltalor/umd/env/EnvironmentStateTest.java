/*
 * Drives the app's environment state machine under Robolectric: each test changes a simulated
 * phone setting or service, delivers the matching broadcast or callback, then checks that the
 * machine's overall state includes the expected event. All tests share the machine returned by
 * getInstance, so states dispatched in one test stay visible to the next unless a test sets them
 * again. Broadcasts go through send, which idles the main looper so receivers run before the
 * assertion. States reached on other threads are polled by awaitState for about a second.
 */
package de.weltalor.umd.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.statehandler.AsyncStateDetermination;
import de.weltalor.umd.statehandler.EnvironmentStateData;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateType;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final EnvironmentStateMachine machine = EnvironmentStateMachine.getInstance();
    /**
     * A copy-on-write list, so the observer can add events from another thread while the test
     * thread reads the list.
     */
    private final List<EnvironmentStateEvent> observed = new CopyOnWriteArrayList<>();

    @Test
    public void phoneSwitchesChangeTheStateAndReachObservers() throws Exception {
        // The observer receives a Message whose obj is an EnvironmentStateData; only its event is
        // kept.
        Observer observer = (o, msg) -> observed.add(((EnvironmentStateData) ((Message) msg).obj).getEvent());
        machine.registerObserver(observer, EnvironmentStateEvent.ALL_UI_ENVIRONMENT_STATES);
        // Registers one SystemEnvironmentGuardian for the four actions this test broadcasts;
        // intents sent for other actions would not reach it.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        context.registerReceiver(new SystemEnvironmentGuardian(), filter);

        // Airplane mode on must also switch the machine to the DEACTIVATED type; after turning it
        // off, the data connection state arrives later, so it is awaited rather than asserted.
        airplaneMode(1);
        assertState(EnvironmentStateEvent.AIRPLANE_MODE_ENABLED);
        assertEquals(EnvironmentStateType.DEACTIVATED, EnvironmentStateMachine.getCurrentStateType());
        airplaneMode(0);
        assertState(EnvironmentStateEvent.AIRPLANE_MODE_DISABLED);
        awaitState(EnvironmentStateEvent.DATA_CONNECTION_ACTIVE);

        // Clearing the active network info makes the next connectivity broadcast find no
        // connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitState(EnvironmentStateEvent.DATA_CONNECTION_INACTIVE);

        // Bluetooth is switched on, then off; only the state after the last broadcast is asserted.
        bluetooth(BluetoothAdapter.STATE_ON);
        bluetooth(BluetoothAdapter.STATE_OFF);
        assertState(EnvironmentStateEvent.BLUETOOTH_DISABLED);

        sim(TelephonyManager.SIM_STATE_READY);
        sim(TelephonyManager.SIM_STATE_ABSENT);
        assertState(EnvironmentStateEvent.SIM_INVALID);

        // The observed list must hold these events, which shows they reached the observer and not
        // only the machine; the observer is removed afterwards because the machine is shared.
        assertTrue(observed.containsAll(Arrays.asList(EnvironmentStateEvent.AIRPLANE_MODE_DISABLED,
                EnvironmentStateEvent.DATA_CONNECTION_INACTIVE, EnvironmentStateEvent.BLUETOOTH_DISABLED, EnvironmentStateEvent.SIM_INVALID)));
        machine.unregisterObserver(observer);
    }

    @Test
    public void startSnapshotReachesTheStateMachine() throws Exception {
        // Sets the phone's actual conditions opposite to the events dispatched below: Bluetooth
        // off, no SIM, airplane mode on, and a sticky battery broadcast with plugged 0 and level
        // 80 of scale 100.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The opposite events are dispatched first, so the assertions pass only if the snapshot
        // replaces them.
        machine.dispatchStates(context, EnvironmentStateEvent.BLUETOOTH_ENABLED, EnvironmentStateEvent.SIM_VALID,
                EnvironmentStateEvent.AIRPLANE_MODE_DISABLED, EnvironmentStateEvent.BATTERY_CHARGING);

        // as AppStartManager.init runs it
        new AsyncStateDetermination(context).execute();
        // Up to 100 rounds of 20 ms (about 2 s), idling the main looper each round so posted
        // results are delivered; SIM_INVALID is taken as the sign that the snapshot has arrived.
        for (int i = 0; i < 100 && !EnvironmentStateEvent.includes(machine.getOverallState(), EnvironmentStateEvent.SIM_INVALID); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertState(EnvironmentStateEvent.SIM_INVALID);
        assertState(EnvironmentStateEvent.BLUETOOTH_DISABLED);
        assertState(EnvironmentStateEvent.AIRPLANE_MODE_ENABLED);
        assertState(EnvironmentStateEvent.BATTERY_NOT_CHARGING);
        // the snapshot opened the legacy adapter (a process-wide singleton) on this test's database
        ReflectionHelpers.setStaticField(UmdDbAdapter.class, "instance", null);
    }

    @Test
    public void cellServiceIsReportedThroughTheSubscriptionMonitor() throws Exception {
        // Starting from NOT_AVAILABLE means the later AVAILABLE can only come from the registered
        // listener.
        machine.dispatchState(context, EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE);
        // as SensorBackgroundService starts it: a subscription change (re)registers the phone state listener
        new SubscriptionInfoMonitor(context).onSubscriptionsChanged();
        // Runs main-looper tasks due within 5 seconds of simulated time, so delayed registration
        // work completes before the service state changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        // Setting the service state on the shadow is what notifies the registered listener.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(inService);
        awaitState(EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE);
    }

    private void bluetooth(int state) {
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    /**
     * The intent carries no extras; the new SIM state is set on the TelephonyManager shadow before
     * the broadcast.
     */
    private void sim(int state) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
        send(new Intent("android.intent.action.SIM_STATE_CHANGED"));
    }

    /**
     * on is written to AIRPLANE_MODE_ON (1 or 0) before the broadcast, which carries no state
     * extra.
     */
    private void airplaneMode(int on) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
        send(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with the event's name as the message when the overall state lacks it.
     */
    private void assertState(EnvironmentStateEvent event) {
        assertTrue(event.name(), EnvironmentStateEvent.includes(machine.getOverallState(), event));
    }

    /**
     * Polls up to 50 times, 20 ms apart (about one second), without idling the main looper, so it
     * waits for work done on other threads; it then asserts the event.
     */
    private void awaitState(EnvironmentStateEvent event) throws InterruptedException {
        for (int i = 0; i < 50 && !EnvironmentStateEvent.includes(machine.getOverallState(), event); i++) {
            Thread.sleep(20);
        }
        assertState(event);
    }
}
