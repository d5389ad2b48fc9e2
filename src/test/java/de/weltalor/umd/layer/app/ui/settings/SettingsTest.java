/*
 * Robolectric tests of the settings screen reached from the home screen's drawer. Each test builds
 * a DrawerRig with an account type and state, then opens settings with open. It then changes
 * stored data or sends an event through the process-wide EnvironmentStateMachine with dispatch,
 * and checks which views are clickable and what they show. open, dispatch and confirm all run the
 * main looper afterwards, so posted screen updates have happened before the assertions. The state
 * machine is shared across tests, so a test that moves it into a sensor state moves it back at its
 * end.
 */
package de.weltalor.umd.layer.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import de.weltalor.umd.R;
import de.weltalor.umd.accessory.sensor.SensorRig;
import de.weltalor.umd.layer.app.ui.DrawerRig;
import de.weltalor.umd.layer.app.ui.registration.mobileNumber.RegisterMobileNumberActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.model.database.sensor.SensorState;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

/** The settings screen from the home screen's drawer: number, sensor actions and the support-log mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Taps the settings entry in the drawer, checks that the started intent targets
     * SettingsActivity, and builds the screen from that intent.
     */
    private static SettingsActivity open(DrawerRig rig) {
        Intent intent = rig.tap(R.string.settings_name);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs posted tasks, so the screen's first update from stored data is done before the
        // caller checks views.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void dispatch(EnvironmentStateEvent event) {
        // The event goes to the process-wide machine, so every screen still registered with it can
        // react, not only this test's.
        EnvironmentStateMachine.getInstance().dispatchState(RuntimeEnvironment.getApplication(), event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheStoredNumberAndOpensTheChangeScreen() {
        SettingsActivity settings = open(new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE));
        TextView number = settings.findViewById(R.id.current_registered_mobilenumber);
        // The screen shows the rig's stored number, and the sensor section ends with the rig's
        // plate.
        assertEquals("Registered mobile number: +4917012345", number.getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.sensor_setting_section)).getText().toString().endsWith("B-AB1234"));

        settings.findViewById(R.id.change_registered_mobilenumber).performClick();
        assertEquals(RegisterMobileNumberActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The account turns not-valid-yet while the screen is open: the number and the changes are withdrawn. */
    @Test
    public void accountNoLongerActiveOffersNoChanges() {
        DrawerRig rig = new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE);
        // A stored sensor in RESET state for the rig's account, inserted before the screen opens,
        // so register_new_sensor is clickable from the start.
        rig.data.getSensorDao().insert(new Sensor(0, rig.account, 0L, "5", "1", "0", "10", SensorState.RESET, "00:11:22:33:44:99", true));
        SettingsActivity settings = open(rig);
        assertTrue(settings.findViewById(R.id.register_new_sensor).isClickable());
        Account account = rig.data.getAccountDao().findBySid(rig.account);
        account.setState(AccountState.NOT_VALID_YET);
        // The account is stored as NOT_VALID_YET first; the event dispatched next makes the open
        // screen read it again.
        rig.data.getAccountDao().update(account);
        dispatch(EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);

        // With no valid account, the number is replaced by a fixed text and both change actions
        // stop being clickable.
        assertEquals("No valid account", ((TextView) settings.findViewById(R.id.current_registered_mobilenumber)).getText().toString());
        assertFalse(settings.findViewById(R.id.change_registered_mobilenumber).isClickable());
        assertFalse(settings.findViewById(R.id.register_new_sensor).isClickable());
    }

    /**
     * Offered once a sensor is stored for the account (here one reset, so the scan waits); confirming forgets it
     * and starts the scan, which registers the next sensor found.
     */
    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.settings") // own sandbox: the scan thread
    public void registerNewSensorForgetsTheStoredOneAndRegistersTheNextFound() throws Exception {
        DrawerRig rig = new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE);
        SettingsActivity settings = open(rig);
        // No sensor is stored yet, so registering a new one is not offered.
        assertFalse(settings.findViewById(R.id.register_new_sensor).isClickable());

        rig.data.getSensorDao().insert(new Sensor(0, rig.account, 0L, "5", "1", "0", "10", SensorState.RESET, "00:11:22:33:44:99", true));
        // The sensor is inserted while the screen is open, so the event is needed before the
        // screen shows the action.
        dispatch(EnvironmentStateEvent.SENSOR_SUCCESSFULLY_REGISTERED_IN_APP);
        assertTrue(settings.findViewById(R.id.register_new_sensor).isClickable());
        // Starts the sensor rig whose sensor the scan will find.
        SensorRig sensor = new SensorRig().start();

        settings.findViewById(R.id.register_new_sensor).performClick();
        confirm();
        // Waits until a sensor with SensorRig.MAC is stored for the account; the stored sensor
        // must then be gone.
        SensorRig.await("registration", () -> rig.data.getSensorDao().existsByAccountSidAndMacAddress(rig.account, SensorRig.MAC));
        assertFalse(rig.data.getSensorDao().existsByAccountSidAndMacAddress(rig.account, "00:11:22:33:44:99"));
        // Switches the rig's sensor off, so it does not run on after the test.
        sensor.sensor.switchOff();
    }

    /** Reset is offered to the main user while a sensor is connected (confirmed through its dialog), never to a guest. */
    @Test
    public void resetNeedsAConnectedSensorAndTheMainUser() {
        SettingsActivity main = open(new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE));
        // Reset is not offered until a sensor is connected.
        assertFalse(main.findViewById(R.id.reset_sensor).isClickable());
        dispatch(EnvironmentStateEvent.SENSOR_CONNECTED);
        assertTrue(main.findViewById(R.id.reset_sensor).isClickable());
        main.findViewById(R.id.reset_sensor).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        // Confirming closes the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        SettingsActivity guest = open(new DrawerRig(AccountType.GUEST, AccountState.ACTIVE));
        assertFalse(guest.findViewById(R.id.reset_sensor).isClickable());
        dispatch(EnvironmentStateEvent.SENSOR_DISCONNECTED); // the process's state machine is shared with later tests
    }

    @Test
    public void sendLogsMailsTheLastSevenDaysOfSupportLog() {
        long now = System.currentTimeMillis();
        // One entry 8 × 24 × 3600 × 1000 = 691,200,000 ms old, outside the seven-day window, and
        // one entry from now.
        ServiceRegistry.getSupportLogSender().addSupportLogEntry(now - 8L * 24 * 3600 * 1000, SupportLogType.SENSOR_REGISTERED);
        ServiceRegistry.getSupportLogSender().addSupportLogEntry(now, SupportLogType.SENSOR_CONNECTED);
        SettingsActivity settings = open(new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE));

        settings.findViewById(R.id.send_logs).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes through a chooser wrapping a SENDTO intent with a mailto address; the
        // subject names the rig's account.
        assertTrue(mail.getData().toString().startsWith("mailto:support@example.com?"));
        assertEquals("UMD logs for account ACC00001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each log line ends in " | " plus the entry type; the eight-day-old entry is left out.
        assertTrue(body, body.contains(" | SENSOR_CONNECTED\n"));
        assertFalse(body, body.contains("SENSOR_REGISTERED"));
        // The mailto URI, once decoded, carries the same log line as the text extra.
        assertTrue(Uri.decode(mail.getData().toString()).contains(" | SENSOR_CONNECTED"));
    }
}
