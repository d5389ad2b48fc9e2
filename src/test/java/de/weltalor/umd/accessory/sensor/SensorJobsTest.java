/*
 * Drives the app against a simulated sensor through SensorRig, one scenario per test. Each test
 * has its own instrumentedPackages value, so Robolectric gives it a separate sandbox in which the
 * app's singletons start fresh. Most tests first wait for login, meaning SENSOR_CONNECTED has been
 * dispatched and a sensor row exists for account 1 and the rig's MAC. They then trigger a job and
 * poll the packets the sensor received, filtered by header byte and PUBLISH token, until the
 * expected one appears.
 */
package de.weltalor.umd.accessory.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.layer.model.database.sensor.Sensor;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.backend.BackendStub;

/**
 * The sensor's jobs after login, each with the stand-in in range of the background service (each
 * test in its own sandbox, for the app's singletons): registration, watchdog, a refused login,
 * the licence plate, the reset from settings and the blink code.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {

    private SensorRig rig;
    private BackendStub backend;

    /**
     * Only the registration test assigns backend, so every other test skips stopping it.
     */
    @After
    public void switchOff() {
        rig.sensor.switchOff();
        if (backend != null) backend.stop();
        System.clearProperty("umd.backend.url");
    }

    /**
     * Both conditions are needed: the state event alone can come before the sensor row is stored.
     */
    private void loggedIn() throws Exception {
        rig.start();
        SensorRig.await("login", () -> SensorRig.has(EnvironmentStateEvent.SENSOR_CONNECTED)
                && ServiceLocator.instance.getData().getSensorDao().existsByAccountSidAndMacAddress(1L, SensorRig.MAC));
    }

    /**
     * Keeps PUBLISH packets (header 0x30) whose byte 2, the token after header and length, equals
     * the given character; for example, 'B' keeps the plate writes.
     */
    private List<byte[]> published(char token) {
        List<byte[]> result = rig.sensor.receivedWithHeader(0x30);
        result.removeIf(p -> p[2] != token);
        return result;
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.register")
    public void sensorIsRegisteredInTheAppAndWithTheBackend() throws Exception {
        rig = new SensorRig();
        backend = rig.withBackend();
        loggedIn();
        // The local row exists before the backend confirms it, so the test waits for the backend
        // flag and only then checks the versions "5" and "1" the sensor reported.
        SensorRig.await("backend registration", () -> ServiceLocator.instance.getData().getSensorDao()
                .getByAccountSidAndMacAddress(1L, SensorRig.MAC).getRegisteredInBackend());
        Sensor sensor = ServiceLocator.instance.getData().getSensorDao().getByAccountSidAndMacAddress(1L, SensorRig.MAC);
        assertEquals("5", sensor.getHardwareVersion());
        assertEquals("1", sensor.getFirmwareVersionMajor());
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.watchdog")
    public void pingIsAnsweredAndASilentSensorIsDropped() throws Exception {
        rig = new SensorRig();
        loggedIn();
        rig.sensor.ping(-1);
        // The app's reply is recognised by its header byte 0xC0.
        SensorRig.await("ping reply", () -> !rig.sensor.receivedWithHeader(0xC0).isEmpty());

        // the sensor falls silent: the watchdog's check (posted on the main looper) finds 6 s without a ping
        SensorRig.await("watchdog reset", () -> {
            // Each poll advances the main looper's clock by 100 ms, so about 60 polls pass the 6
            // s. Without this, the posted watchdog check would never come due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !rig.sensor.isConnected() && SensorRig.has(EnvironmentStateEvent.SENSOR_DISCONNECTED);
        });
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.refused")
    public void refusedLoginResetsTheLink() throws Exception {
        rig = new SensorRig();
        // With any return code other than 0, the app must still send CONNECT (0x10) and then drop
        // the link.
        rig.sensor.connackReturnCode = -3; // system full
        rig.start();
        SensorRig.await("login", () -> !rig.sensor.receivedWithHeader(0x10).isEmpty());
        SensorRig.await("reset", () -> !rig.sensor.isConnected()
                && SensorRig.has(EnvironmentStateEvent.SENSOR_DISCONNECTED));
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.plate")
    public void missingPlateIsWrittenToTheSensor() throws Exception {
        // The sensor starts without the plate, so the app must publish it with token 'B'.
        rig = new SensorRig(0, 0);
        rig.start();
        SensorRig.await("plate", () -> !published('B').isEmpty());
        byte[] plate = published('B').get(0);
        // The first and fourth payload bytes checked here match the high byte of the expected
        // major 0x3132 and the low byte of the expected minor 0x3334.
        assertEquals(0x31, plate[3]);
        assertEquals(0x34, plate[6]);
        // A normal CONNECT carries 1 at byte 2 in the login test; the second CONNECT here must
        // carry 0x09.
        assertEquals(0x09, rig.sensor.receivedWithHeader(0x10).get(1)[2]); // setup CONNECT
        SensorRig.await("sensor has the plate", () -> rig.sensor.major == 0x3132 && rig.sensor.minor == 0x3334);
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.reset")
    public void resetFromSettingsClearsTheSensor() throws Exception {
        rig = new SensorRig();
        loggedIn();
        // what the settings' reset dialog does on its positive button
        assertTrue(AccessoryCommunicationManager.getInstance()
                .requestConnectMode(SensorConnectMode.SETUP_SENSOR_RESET));
        SensorRig.await("reset", () -> !published('Z').isEmpty() && !rig.sensor.isConnected());
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.blink")
    public void missingSimIsShownByBlinkCode() throws Exception {
        rig = new SensorRig();
        loggedIn();
        // The SIM event is dispatched straight to the state machine; the app must answer with an
        // 'E' publish whose first payload byte is 1.
        EnvironmentStateMachine.getInstance().dispatchState(rig.app, EnvironmentStateEvent.SIM_INVALID);
        SensorRig.await("blink code", () -> !published('E').isEmpty());
        assertEquals(1, published('E').get(0)[3]);
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.flash")
    public void outdatedFirmwareIsFlashed() throws Exception {
        rig = new SensorRig();
        rig.sensor.swMajor = 0; // the app ships firmware 1.0 (res/raw/flashable_rls_release_1_0_*), the sensor runs 0.0
        rig.start();
        SensorRig.await("flash", () -> !published('F').isEmpty()
                && rig.sensor.received.stream().anyMatch(p -> p.length == 130 // the closing chunk: no firmware left
                        && java.util.Arrays.equals(java.util.Arrays.copyOfRange(p, 2, 130), new byte[128])));

        // the link drops and comes back: the sensor logs in with the firmware it was flashed with
        rig.sensor.drop();
        // At least three CONNECTs in total, the last after the drop, with the sensor connected
        // again.
        SensorRig.await("next login", () -> rig.sensor.receivedWithHeader(0x10).size() >= 3 && rig.sensor.isConnected());
        // About one second of looper idling with 50 ms sleeps gives the app time to start a second
        // flash if it were going to.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one 'F' publish shows that the new login with the flashed version does not
        // trigger another flash.
        assertEquals(1, published('F').size());
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.parallel")
    public void parallelAppOfAnotherCompanyPausesTheSensor() throws Exception {
        rig = new SensorRig();
        // ANDROID_ID is set before login; the broadcast then carries whatever
        // ActivityHelper.getDeviceId returns for this app.
        Settings.Secure.putString(rig.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        loggedIn();
        rig.app.sendBroadcast(new Intent("de.weltalor.umd.env.PARALLEL_APPLICATION")
                .putExtra("deviceId", ActivityHelper.getDeviceId(rig.app))
                .putExtra("tgicCompanyId", "999").putExtra("typeOfAppNotification", 1));
        // A company id of 999 on the notification must make the app release the sensor and
        // dispatch SENSOR_DISCONNECTED.
        SensorRig.await("sensor let go", () -> !rig.sensor.isConnected()
                && SensorRig.has(EnvironmentStateEvent.SENSOR_DISCONNECTED));
    }
}
