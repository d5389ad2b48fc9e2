/*
 * Feeds raw PUBLISH 'C' packets straight into an AccessoryDataProcessor built on the fixture's
 * application and checks both outcomes of the alert window. In one case a single reading's window
 * runs out; in the other a high reading is followed by a quiet one. Each test reads the next
 * started activity to check the countdown screen, then polls the fixture's backend until one event
 * report arrives and checks its sensorData.
 */
package de.weltalor.umd.accessory.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import de.weltalor.umd.emergency.EmergencyFixture;
import de.weltalor.umd.layer.app.ui.emergency.EmergencyDetectedActivity;
import de.weltalor.umd.util.EventActivation;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A crash reading (PUBLISH 'C': id, count, crash index, state) as the sensor's receive queue hands it
 * to the data processor: the alert window decides, then the countdown opens and the event is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReadingTest {

    private EmergencyFixture fixture;
    private AccessoryDataProcessor processor;

    @Before
    public void activeAccount() throws Exception {
        // Each test builds its own fixture and processor, and stop tears the fixture down after
        // the test.
        fixture = new EmergencyFixture();
        // The processor gets the app through a WeakReference, and its other two arguments are
        // null. The queue stays empty because the tests call processData directly.
        processor = new AccessoryDataProcessor(new WeakReference(fixture.app), null, null, new ConcurrentLinkedQueue());
    }

    @After
    public void stop() throws Exception {
        fixture.stop();
    }

    @Test
    public void crashReadingOpensTheCountdownAndReportsACriticalImpact() throws Exception {
        // Bytes: header 0x30, remaining length 5 (the 'C' plus four values), then id 1, count 1,
        // crash index 30 and state 2. No further reading follows, so the window runs out.
        processor.processData(new byte[] {0x30, 5, 'C', 1, 1, 30, 2});

        // The countdown intent must ask to call 1001 with data and mark the activation as
        // automatic.
        Intent countdown = fixture.nextActivity();
        assertEquals(EmergencyDetectedActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals("1001", countdown.getStringExtra("NumberToCall"));
        assertTrue(countdown.getBooleanExtra("CallWithData", false));
        assertEquals(EventActivation.AUTOMATIC.getValue(), countdown.getIntExtra("Activation", -1));

        // The report arrives asynchronously, so the test polls for exactly one event. The packet's
        // index 30 is not what gets reported.
        EmergencyFixture.await(() -> fixture.backend.events().size() == 1);
        JsonObject report = fixture.backend.events().get(0);
        // the window ran out: reported as a critical impact with index 100
        assertEquals(100, report.get("sensorData").getAsInt());
        assertEquals(3, report.getAsJsonArray("positionList").size());
    }

    @Test
    public void quietReadingInsideTheWindowAlertsAtOnceWithTheRecordedIndex() throws Exception {
        // The first reading has index 80 and state 3; the second, with count 2, index 10 and state
        // 0, arrives inside the window. The alert fires at once and reports 80, the higher
        // recorded index, rather than the later 10.
        processor.processData(new byte[] {0x30, 5, 'C', 1, 1, 80, 3});
        processor.processData(new byte[] {0x30, 5, 'C', 1, 2, 10, 0});

        assertEquals(EmergencyDetectedActivity.class.getName(), fixture.nextActivity().getComponent().getClassName());
        EmergencyFixture.await(() -> fixture.backend.events().size() == 1);
        assertEquals(80, fixture.backend.events().get(0).get("sensorData").getAsInt());
    }
}
