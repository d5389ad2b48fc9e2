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

import java.util.concurrent.Callable;

import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.service.SensorBackgroundService;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.sensor.SensorStandIn;

/**
 * What the sensor tests share: a FULL_ACCESS main account with plate B-AB1234 (iBeacon 0x3132/0x3334),
 * the sensor stand-in in range, the background service started as the home screen starts it, and the
 * phone's environment (position, SIM, Bluetooth ...) as the state checks would find it.
 */
final class SensorRig {

    static final String MAC = "00:11:22:33:44:55";
    final Application app = RuntimeEnvironment.getApplication();
    final SensorStandIn sensor = new SensorStandIn(MAC, 0x3132, 0x3334);

    SensorRig() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        SupportSQLiteDatabase db = ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO Account (Sid, AccountId, Type, LicensePlate, ValidFrom, State) VALUES (?,?,?,?,?,?)",
                new Object[] {1, "ACC00001", 10, "B-AB1234", 0L, 128});
        ServiceLocator.instance.getData().setActiveAccountSid(1L);
        ServiceLocator.instance.getData().setActivationState(ActivationState.FULL_ACCESS);
        ServiceLocator.instance.getData().setMobileNumberValidationState(MobileNumberValidationState.VERIFIED);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        Shadows.shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(phone).setNetworkCountryIso("de");
    }

    SensorRig start() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        sensor.switchOn(app);
        Robolectric.buildService(SensorBackgroundService.class).create().startCommand(0, 1);
        EnvironmentStateMachine.getInstance().dispatchStates(app, EnvironmentStateEvent.NATIONAL_POSITION,
                EnvironmentStateEvent.AIRPLANE_MODE_DISABLED, EnvironmentStateEvent.BLUETOOTH_ENABLED,
                EnvironmentStateEvent.SIM_VALID, EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED,
                EnvironmentStateEvent.PHONE_NUMBER_VALIDATED, EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE);
        return this;
    }

    static boolean has(EnvironmentStateEvent event) {
        return EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(), event);
    }

    /** Waits up to 10 s (running the main looper meanwhile) for the condition. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, false);
    }
}
