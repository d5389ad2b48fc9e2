/*
 * Builds an app state in which a sensor test can run. The constructor grants phone and location
 * permissions, stores account sid 1 and makes it the active, fully activated and verified account,
 * and sets a ready SIM with network country "de". start() then puts a battery level, the
 * switched-on sensor, one started SensorBackgroundService and seven environment events in place,
 * in that order. Call the constructor before start(); withBackend re-saves sid 1 with a real
 * token, has() reads the state machine's overall state, and await() polls a condition while
 * running the main looper.
 */
package de.weltalor.umd.accessory.sensor;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.service.SensorBackgroundService;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.backend.BackendStub;
import de.weltalor.umd.stub.sensor.SensorStandIn;

/**
 * What the sensor tests share: a FULL_ACCESS main account with plate B-AB1234 (iBeacon 0x3132/0x3334),
 * the sensor stand-in in range, the background service started as the home screen starts it, and the
 * phone's environment (position, SIM, Bluetooth ...) as the state checks would find it. An account
 * stored already under sid 1 (DrawerRig's) is kept.
 */
public final class SensorRig {

    /**
     * Address the SensorStandIn advertises; public so sensor tests can match scan results or
     * stored sensors against it.
     */
    public static final String MAC = "00:11:22:33:44:55";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in the constructor but switched on only by start(), so a rig that is never started
     * has no advertising sensor.
     */
    public final SensorStandIn sensor;

    public SensorRig() {
        // Delegates with the major/minor that the class comment pairs with plate B-AB1234.
        this(0x3132, 0x3334);
    }

    /** With the sensor advertising the given iBeacon major/minor (0/0: no plate set yet). */
    SensorRig(int major, int minor) {
        sensor = new SensorStandIn(MAC, major, minor);
        // Granted before the service is started, so its permission checks already see them.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SupportSQLiteDatabase db = ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase();
        // INSERT OR IGNORE leaves an existing sid 1 row untouched, plate and state included, so
        // only a missing account is created.
        db.execSQL("INSERT OR IGNORE INTO Account (Sid, AccountId, Type, LicensePlate, ValidFrom, State) VALUES (?,?,?,?,?,?)",
                new Object[] {1, "ACC00001", 10, "B-AB1234", 0L, 128});
        ServiceLocator.instance.getData().setActiveAccountSid(1L);
        ServiceLocator.instance.getData().setActivationState(ActivationState.FULL_ACCESS);
        // Saves the account with an empty security token; withBackend calls saveAccount again for
        // sid 1 with the token the backend issues.
        ServiceLocator.instance.getData().saveAccount(1L, "ACC00001", "", "4711", 0L);
        ServiceLocator.instance.getData().setMobileNumberValidationState(MobileNumberValidationState.VERIFIED);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Both SIM state and country are set on the shadow, so code reading TelephonyManager finds
        // a ready SIM in "de".
        Shadows.shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(phone).setNetworkCountryIso("de");
    }

    public SensorRig start() {
        // Sent sticky, so a receiver registered later still gets this intent; level 80 of scale
        // 100 gives 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The sensor is switched on before the service is created, and the environment events come
        // last.
        sensor.switchOn(app);
        // Builds a new service instance, with flags 0 and start id 1, on every call to start().
        Robolectric.buildService(SensorBackgroundService.class).create().startCommand(0, 1);
        EnvironmentStateMachine.getInstance().dispatchStates(app, EnvironmentStateEvent.NATIONAL_POSITION,
                EnvironmentStateEvent.AIRPLANE_MODE_DISABLED, EnvironmentStateEvent.BLUETOOTH_ENABLED,
                EnvironmentStateEvent.SIM_VALID, EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED,
                EnvironmentStateEvent.PHONE_NUMBER_VALIDATED, EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE);
        return this;
    }

    /**
     * Static, so a test can check the overall state without holding a rig.
     */
    static boolean has(EnvironmentStateEvent event) {
        return EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(), event);
    }

    /** The backend stand-in knows the account, and the app holds its security token (as after activation). */
    BackendStub withBackend() throws Exception {
        BackendStub backend = new BackendStub(0).start();
        System.setProperty("umd.backend.url", backend.url());
        backend.addAccount("ACC00001", "4711");
        // Registers the account over HTTP as a provider would, with the activation code 4711 given
        // to addAccount just above.
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + "/umd/account/register").openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        http.getOutputStream().write("{\"accountID\":\"ACC00001\",\"activationCode\":\"4711\"}".getBytes("UTF-8"));
        // getInputStream sends the request and reads the response; an error status makes
        // HttpURLConnection throw here, so a failed registration fails the caller.
        http.getInputStream().close();
        ServiceLocator.instance.getData().saveAccount(1L, "ACC00001", backend.securityToken("ACC00001"), "4711", 0L);
        return backend;
    }

    /** Waits up to 30 s (running the main looper meanwhile) for the condition. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // At most 600 rounds of 50 ms sleep, about 30 s plus the time spent idling and checking.
        for (int i = 0; i < 600; i++) {
            // Runs the tasks posted to the main looper before each check, so work they finish is
            // visible to the condition.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        // Reached only after the last round fails, and always fails with the description.
        assertTrue("timed out waiting for " + what, false);
    }
}
