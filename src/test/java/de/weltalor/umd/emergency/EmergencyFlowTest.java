/*
 * Tests the emergency path from a crash alert onward, each test on a fresh EmergencyFixture built
 * in @Before and stopped in @After. A crash alert runs CrashAlertTask directly; the countdown
 * activity it starts is built from the popped intent, and the tests watch its clicks and time, the
 * call and call-monitor services, the events the backend receives, and the local tables. The
 * scheduler is a process-wide singleton, so the fixture's reset and stop calls bound what one test
 * leaves for the next. Waiting on other threads uses EmergencyFixture.await, which gives up
 * silently after 10 s, so the assertion after each wait does the failing.
 */
package de.weltalor.umd.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.weltalor.umd.R;
import de.weltalor.umd.accessory.sensor.CrashAlertTask;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.EmergencyEventBuilder;
import de.weltalor.umd.layer.app.ui.emergency.EmergencyCallResultActivity;
import de.weltalor.umd.layer.app.ui.emergency.EmergencyDetectedActivity;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.service.CallMonitoringService;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.vo.EmergencyEventDataVO;
import de.weltalor.umd.vo.ProtocolReadingConverter;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the crash alert on: the countdown, the call under the call monitor and the result screen; the
 * abort; the scheduler's rules. The countdown's clock is Robolectric's where it is instrumented.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyFlowTest {

    private EmergencyFixture fixture;

    @Before
    public void activeAccount() throws Exception {
        fixture = new EmergencyFixture();
    }

    @After
    public void stop() throws Exception {
        // Runs even after a failed test, so a call in progress does not carry over into the next
        // one.
        fixture.stop();
    }

    @Test
    @Config(instrumentedPackages = "de.weltalor.umd.layer.app.ui.emergency")
    public void countdownRunsOutTheNumberIsCalledAndTheEndedCallShowsTheResult() {
        EmergencyDetectedActivity countdown = openCountdown();
        // Expects "20" in the countdown text, matching the 20 s the main looper is advanced below.
        assertEquals(String.format(fixture.app.getString(R.string.accident_detection_automatic_triggered_countdown), "20"),
                ((TextView) countdown.findViewById(R.id.emergency_time_remaining)).getText().toString());

        // Advances the main looper's clock by 20 s and runs the delayed tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        EmergencyFixture.await(countdown::isFinishing);
        Intent call = fixture.nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The '#' of "*31#1001" appears percent-encoded as %23 in the URI; setCallState below uses
        // the plain number.
        assertEquals("tel:*31%231001", call.getDataString());

        // the event report is followed by position updates
        EmergencyFixture.await(() -> event().getAsJsonArray("positions").size() > 0);
        // Still one event after position updates arrived, since the positions come back inside
        // that event's JSON.
        assertEquals(1, fixture.backend.events().size());
        // the first position update is stored under its order
        EmergencyFixture.await(() -> firstPositionOrder() != null);
        assertEquals(Integer.valueOf(1), firstPositionOrder());

        // Pops the service the call flow started, so the later getNextStartedService checks see
        // only newer starts.
        Intent monitor = shadowOf(fixture.app).getNextStartedService();
        assertEquals(CallMonitoringService.class.getName(), monitor.getComponent().getClassName());
        // Built with the app's own intent, so the service gets the extras the app put in.
        Robolectric.buildService(CallMonitoringService.class, monitor).create().startCommand(0, 1);
        TelephonyManager phone = fixture.app.getSystemService(TelephonyManager.class);
        AudioManager audio = fixture.app.getSystemService(AudioManager.class);
        // Volume 4 is set before the call goes off-hook, so the restore after the call can be
        // checked.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 4, 0);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "*31#1001");
        // Off-hook switches the speaker on; idle switches it off again below.
        assertTrue(audio.isSpeakerphoneOn());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "*31#1001");
        assertFalse(audio.isSpeakerphoneOn());
        // the call's volume is put back as it was
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        // The result screen is started once the call goes idle.
        Intent result = fixture.nextActivity();
        assertEquals(EmergencyCallResultActivity.class.getName(), result.getComponent().getClassName());
        // the ended alert call opens the cooldown for the next automatic alert
        assertFalse(EmergencyCallScheduler.getInstance().isCallInProgress());
        Robolectric.buildActivity(EmergencyCallResultActivity.class, result).setup();
        // Setting up the result screen stops the call monitor.
        assertEquals(CallMonitoringService.class.getName(), shadowOf(fixture.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void abortOnTheCountdownSendsTheAbortAndCallsNobody() {
        EmergencyDetectedActivity countdown = openCountdown();
        // Waits for the event report, so the abort below updates an existing event.
        EmergencyFixture.await(() -> fixture.backend.events().size() == 1);

        countdown.findViewById(R.id.emergency_abort_button).performClick();

        assertTrue(countdown.isFinishing());
        // abortTimestamp is present but JSON null until the abort is reported.
        EmergencyFixture.await(() -> !event().get("abortTimestamp").isJsonNull());
        assertFalse(event().get("abortTimestamp").isJsonNull());
        // openCountdown already popped the countdown intent, so null here means nothing was
        // started after it.
        assertNull(shadowOf(fixture.app).getNextStartedActivity());
        assertNull(shadowOf(fixture.app).getNextStartedService());
        // The cancel flag is written to the local table after the abort, so it is polled for.
        EmergencyFixture.await(() -> storedEvents().get(0).isCancelled());
        assertTrue(storedEvents().get(0).isCancelled());
    }

    @Test
    public void automaticAlertsWithinTheCooldownAreDroppedManualCallsAreNot() throws Exception {
        EmergencyCallScheduler scheduler = EmergencyCallScheduler.getInstance();
        // The fixture reset the last call time, so the first automatic alert goes through; the
        // second falls in its cooldown.
        scheduler.scheduleCall(event(EventActivation.AUTOMATIC, EventType.CRASH), fixture.app);
        scheduler.scheduleCall(event(EventActivation.AUTOMATIC, EventType.CRASH), fixture.app);
        // A manual emergency is scheduled despite the cooldown: 2 reports in all, 1 of them
        // EMERGENCY.
        scheduler.scheduleCall(event(EventActivation.MANUAL, EventType.EMERGENCY), fixture.app);

        EmergencyFixture.await(() -> fixture.backend.events().size() == 2);
        // Gives a late third report 500 ms to arrive before asserting exactly 2.
        Thread.sleep(500);
        List<JsonObject> events = fixture.backend.events();
        assertEquals(2, events.size());
        assertEquals(1, events.stream().filter(e -> e.get("eventType").getAsString().equals("EMERGENCY")).count());
        // The call is still running here; the fixture's stop aborts it.
        assertTrue(scheduler.isCallInProgress());
    }

    @Test
    public void lockedAccountGetsNeitherCountdownNorReport() throws Exception {
        // Sets the account's State to 129, the value this test treats as locked.
        ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE Account SET State = ? WHERE Sid = ?", new Object[] {129, 1});

        crashAlert();

        assertNull(shadowOf(fixture.app).getNextStartedActivity());
        // Waits 500 ms so a report from another thread would have arrived.
        Thread.sleep(500);
        assertTrue(fixture.backend.events().isEmpty());
    }

    /**
     * Reads the PositionUpdate table directly; null while it has no rows.
     */
    private static Integer firstPositionOrder() {
        try (android.database.Cursor rows = ServiceLocator.instance.getData().getDatabase().getOpenHelper()
                .getReadableDatabase().query("SELECT PositionOrder FROM PositionUpdate")) {
            return rows.moveToFirst() ? rows.getInt(0) : null;
        }
    }

    /** The crash path once the sensor's alert window ran out. */
    private void crashAlert() {
        // Runs the task on the test thread, with crash state 3 and crash index 80.
        new CrashAlertTask(new WeakReference(fixture.app),
                new ProtocolReadingConverter().withCrashState(3).withCrashIndex(80).build()).run();
    }

    private EmergencyDetectedActivity openCountdown() {
        // nextActivity pops the countdown intent and waits up to 10 s for it.
        crashAlert();
        Intent countdown = fixture.nextActivity();
        return Robolectric.buildActivity(EmergencyDetectedActivity.class, countdown).setup().get();
    }

    private JsonObject event() {
        return fixture.backend.events().get(0);
    }

    private List<EmergencyEventDataVO> storedEvents() {
        return DataAccessHelper.getEmergencyEvents(fixture.app);
    }

    /**
     * Overload of event() that builds an event with the given activation and context id.
     */
    private static de.weltalor.umd.data.db.emergency.EmergencyEvent event(EventActivation activation, EventType type) {
        return new EmergencyEventBuilder().withEventActivation(activation).withEventContextId(type).build();
    }
}
