/*
 * Runs the home screen as a launcher start would reach it, with a main account and a guest stored,
 * the phone number verified, the SIM id matching the device and activation set to FULL_ACCESS.
 * start goes through StartActivity and builds the activity it forwards to; dispatch feeds events
 * to the process-wide EnvironmentStateMachine and runs the main looper so the screen reacts before
 * assertions. Because that state machine outlives each test, tests dispatch events that are a
 * change from any earlier state, and several end by dispatching a common state again. The tests
 * cover the status fragment, firmware progress, the drawer, the back key, the emergency button, a
 * changed SIM and the system-state screen.
 */
package de.weltalor.umd.layer.app.ui.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.start.StartActivity;
import de.weltalor.umd.layer.app.ui.AbstractNavDrawerActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

/** The home screen from the app's start with a stored FULL_ACCESS account (main user and a guest). */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

    /**
     * Stored as the registered, verified mobile number.
     */
    private static final String NUMBER = "+491711234567";
    private Application app;
    private AppDataSource data;
    private long main;
    private long guest;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the legacy adapter (selectInformationFragment reads through it) is a process-wide singleton
        org.robolectric.util.ReflectionHelpers.setStaticField(de.weltalor.umd.data.db.UmdDbAdapter.class, "instance", null);
        data = ServiceLocator.instance.getData();
        data.setUseTermVersionAccepted(data.getUseTermVersion());
        data.setSecurityTermVersionAccepted(data.getSecurityTermVersion());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // Main user with plate B-XY123 and a guest with plate M-AB12, both active; the drawer test
        // expects these two profiles.
        main = data.getAccountDao().insert(new Account(0, null, "4711", AccountType.MAIN_USER, "B-XY123", null, 0L, AccountState.ACTIVE));
        guest = data.getAccountDao().insert(new Account(0, null, "G1", AccountType.GUEST, "M-AB12", null, 0L, AccountState.ACTIVE));
        data.setActiveAccountSid(main);
        data.setRegisteredMobileNumber(NUMBER);
        data.setMobileNumberValidationState(MobileNumberValidationState.VERIFIED);
        // Stores the SIM id the device identity reports, so the start sees the same SIM;
        // changedSimAsksToRegisterAgain overwrites it to force a mismatch.
        data.setSimId(ServiceLocator.instance.getDeviceIdentity().getSimId(app));
        // With full access, StartActivity must forward straight to OverviewActivity, which start
        // asserts.
        data.setActivationState(ActivationState.FULL_ACCESS);
    }

    private OverviewActivity start() {
        // A launcher intent, so StartActivity routes as it would when the app icon is tapped.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(OverviewActivity.class.getName(), next.getComponent().getClassName());
        OverviewActivity home = Robolectric.buildActivity(OverviewActivity.class, next).setup().get();
        // Runs work the home screen posted while it was set up.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void dispatch(EnvironmentStateEvent... events) {
        EnvironmentStateMachine.getInstance().dispatchStates(app, events);
        // Idling after each batch lets the screen apply the new state before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusAndBluetoothFragmentWhichEnablesBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts disabled so the click below has something to turn on.
        shadowOf(adapter).setEnabled(false);
        OverviewActivity home = start();
        // each a change, whatever state earlier tests in this process left
        dispatch(EnvironmentStateEvent.PHONE_NUMBER_VALIDATED, EnvironmentStateEvent.BLUETOOTH_ENABLED);
        dispatch(EnvironmentStateEvent.BLUETOOTH_DISABLED);

        TextView status = home.findViewById(R.id.system_activation_state_text);
        // The status text must equal the title of whatever state the machine is in now.
        assertEquals(home.getString(EnvironmentStateMachine.getStateTitle(EnvironmentStateMachine.getCurrentStateType())),
                status.getText().toString());
        Object fragment = home.getSupportFragmentManager().findFragmentById(R.id.system_information_frame_container);
        // the registration variant when the account has no sensor yet (the legacy store may keep one from earlier tests)
        assertTrue(String.valueOf(fragment), fragment instanceof EnableBluetoothRegistrationFragment
                || fragment instanceof EnableBluetoothFragment);
        // Tapping the state text must turn the adapter on.
        home.findViewById(R.id.system_state_text).performClick();
        assertTrue(adapter.isEnabled());
    }

    /** The app is opened again while the home screen is up: the new one follows the state after the old one closes. */
    @Test
    public void newHomeScreenFollowsTheStateAfterTheOldOneCloses() {
        dispatch(EnvironmentStateEvent.PHONE_NUMBER_VALIDATED, EnvironmentStateEvent.BLUETOOTH_ENABLED);
        org.robolectric.android.controller.ActivityController<OverviewActivity> old =
                Robolectric.buildActivity(OverviewActivity.class).setup().pause();
        OverviewActivity home = start();
        // The old screen is torn down only after the new one is up, so its teardown must not stop
        // the new one from following the state.
        old.stop().destroy();

        dispatch(EnvironmentStateEvent.BLUETOOTH_DISABLED);
        Object fragment = home.getSupportFragmentManager().findFragmentById(R.id.system_information_frame_container);
        assertTrue(String.valueOf(fragment), fragment instanceof EnableBluetoothRegistrationFragment
                || fragment instanceof EnableBluetoothFragment);
        // Leaves Bluetooth enabled for the tests that follow.
        dispatch(EnvironmentStateEvent.BLUETOOTH_ENABLED);
    }

    @Test
    public void firmwareUpdateFragmentShowsProgress() {
        OverviewActivity home = start();
        // FINISHED first so that STARTED in the next batch is a change whatever state came before.
        dispatch(EnvironmentStateEvent.PHONE_NUMBER_VALIDATED, EnvironmentStateEvent.BLUETOOTH_DISABLED,
                EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED);
        dispatch(EnvironmentStateEvent.BLUETOOTH_ENABLED, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.system_information_frame_container)
                instanceof FirmwareUpdateFragment);
        android.os.Bundle status = new android.os.Bundle();
        // Message 3 of 12: 3 × 100 / 12 = 25, shown as 25% followed by the packet count.
        status.putInt("FirmwareCurrentMessage", 3);
        status.putInt("FirmwareAllMessageCount", 12);
        EnvironmentStateMachine.getInstance().dispatchState(app, status, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STATUS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25% (Update Paket 3/12 übertragen)",
                ((TextView) home.findViewById(R.id.firmware_progress_information)).getText().toString());
        // Ends the update so later tests do not start in firmware mode.
        dispatch(EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED);
    }

    @Test
    public void drawerListsAccountsSwitchesAndOpensScreens() throws Exception {
        OverviewActivity home = start();
        // The drawer header is a private field of AbstractNavDrawerActivity, so it is read by
        // reflection.
        java.lang.reflect.Field field = AbstractNavDrawerActivity.class.getDeclaredField("navDrawerHeader");
        field.setAccessible(true);
        AccountHeader header = (AccountHeader) field.get(home);
        // One profile per stored account, main and guest, with the main sid active.
        assertEquals(2, header.getProfiles().size());
        assertEquals(main, header.getActiveProfile().getIdentifier());
        // Passing true fires the profile listener, which must store the guest's sid as active.
        header.setActiveProfile(guest, true);
        assertEquals(guest, data.getActiveAccountSid());

        Drawer drawer = AbstractNavDrawerActivity.getNavDrawer(home);
        List<String> opened = new ArrayList<>();
        // Each primary item is selected in turn and the activity it starts is recorded; secondary
        // items are skipped.
        for (IDrawerItem item : drawer.getDrawerItems()) {
            if (item instanceof PrimaryDrawerItem) {
                drawer.setSelection(item, true);
                opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
            }
        }
        ((android.view.ViewGroup) drawer.getStickyFooter()).getChildAt(0).performClick();
        opened.add(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals(Arrays.asList(".layer.app.ui.log.EventLogActivity", ".layer.app.ui.information.InformationActivity",
                ".layer.app.ui.registration.account.RegisterAccountActivity", ".layer.app.ui.guests.GuestManagementActivity",
                ".layer.app.ui.settings.SettingsActivity"), opened);
    }

    @Test
    public void backOnHomeClosesIt() {
        OverviewActivity home = start();
        // Back on the home screen finishes it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void emergencyButtonOpensEmergencyScreen() {
        OverviewActivity home = start();
        // In a national position the button must open the emergency screen with CallWithData set
        // to true; the screen is started through the application context.
        dispatch(EnvironmentStateEvent.NATIONAL_POSITION);
        home.findViewById(R.id.emergency_call).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("de.weltalor.umd.layer.app.ui.emergency.EmergencyDetectedActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("CallWithData", false));
    }

    @Test
    public void abroadTheEmergencyButtonDialsTheInternationalNumber() {
        OverviewActivity home = start();
        // In an international position the button opens the dialler with the international
        // emergency number instead.
        dispatch(EnvironmentStateEvent.INTERNATIONAL_POSITION);
        home.findViewById(R.id.emergency_call).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertTrue(next.getData().toString().contains(home.getString(R.string.emergency_international_call_number)));
        // Restores the national position for later tests.
        dispatch(EnvironmentStateEvent.NATIONAL_POSITION);
    }

    @Test
    public void changedSimAsksToRegisterAgain() {
        // A SIM id different from the device's plus a new line number make the start detect a
        // changed SIM.
        data.setSimId("old-sim");
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setLine1Number("+491719876543");
        OverviewActivity home = start();
        // The start shows a dialog about the changed SIM; confirming it must open the function
        // test screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemStateListsChecksAndOpensStorePage() {
        OverviewActivity home = start();
        // Tapping the status text opens the system-state screen, which is then built from that
        // intent.
        home.findViewById(R.id.system_activation_state_text).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        SystemStateActivity state = Robolectric.buildActivity(SystemStateActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String bluetooth = ((TextView) state.findViewById(R.id.system_validation_bluetooth_context)).getText().toString();
        // The Bluetooth and airplane-mode rows must have some text, whatever their state.
        assertTrue(bluetooth.length() > 0);
        assertTrue(((TextView) state.findViewById(R.id.system_validation_airplane_mode_context)).getText().length() > 0);
        // The header must show the app version as 1.0.
        assertEquals("App version 1.0", ((TextView) state.findViewById(R.id.system_validation_app_version_header)).getText().toString());
        state.findViewById(R.id.system_validation_app_version_info).performClick();
        // Tapping the version info must open the store page.
        assertEquals("https://play.google.com/store", shadowOf(state).getNextStartedActivity().getDataString());
    }
}
