/*
 * Checks two system broadcasts. A boot broadcast, delivered to the receivers the manifest
 * declares, starts DelayedAppStartService, which starts SensorBackgroundService 60 s of main
 * looper time later. After a shutdown broadcast, a Bluetooth-off broadcast leaves
 * BLUETOOTH_ENABLED in the state machine's overall state. deliver() resolves receivers through the
 * package manager and creates each one by reflection, like the system would.
 */
package de.weltalor.umd.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.service.DelayedAppStartService;
import de.weltalor.umd.service.SensorBackgroundService;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheSensorServiceAMinuteLater() throws Exception {
        // Set before the boot broadcast, so the receivers see an activated app with location
        // permission.
        ServiceLocator.instance.getData().setActivationState(ActivationState.FULL_ACCESS);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // AppStartManager is a process-wide singleton, so the flag is reset by reflection before
        // the boot.
        ReflectionHelpers.setField(AppStartManager.getInstance(), "serviceStarted", false); // other tests in this process
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(DelayedAppStartService.class.getName(), started.getComponent().getClassName());
        // Started with the intent the receiver sent, so its extras reach the service.
        Robolectric.buildService(DelayedAppStartService.class, started).create().startCommand(0, 1);
        // After 59 s nothing has started; peek leaves the queue as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(shadowOf(context).peekNextStartedService());
        // The 60th second starts the sensor service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SensorBackgroundService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void environmentBroadcastsAreIgnoredDuringShutdown() throws Exception {
        EnvironmentStateMachine machine = EnvironmentStateMachine.getInstance();
        // BLUETOOTH_ENABLED is set first, so the Bluetooth-off broadcast has a state it could
        // clear.
        machine.dispatchState(context, EnvironmentStateEvent.BLUETOOTH_ENABLED);
        deliver(new Intent(Intent.ACTION_SHUTDOWN));
        // The guardian is called directly with STATE_OFF, rather than through deliver().
        new SystemEnvironmentGuardian().onReceive(context,
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Read before the next boot broadcast; the assertion uses this saved value, so whatever
        // that broadcast changes does not affect it.
        boolean ignored = EnvironmentStateEvent.includes(machine.getOverallState(), EnvironmentStateEvent.BLUETOOTH_ENABLED);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(ignored);
    }

    /** Delivered as the system does, to the receivers the manifest declares for the action. */
    private void deliver(Intent intent) throws Exception {
        // Only receivers the manifest declares for this action are resolved; each needs a public
        // no-argument constructor, and any reflection failure is thrown out of the test.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
        }
    }
}
