/*
 * Checks the event log against a crash event that setUp reports and then aborts, with address
 * lookups sent to a GeocoderStub through the umd.geocoder.url property. The test opens the log,
 * waits until the event's row shows the address the stub answers, and checks that the address is
 * stored with the event. It then opens the row's detail screen and checks the coordinates, the
 * activation text and the map marker. An address update for a different location record must leave
 * the shown address unchanged.
 */
package de.weltalor.umd.layer.app.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.EmergencyEventBuilder;
import de.weltalor.umd.emergency.EmergencyCallScheduler;
import de.weltalor.umd.emergency.EmergencyFixture;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.geocoder.GeocoderStub;
import de.weltalor.umd.stub.playservices.MapsModule;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.vo.EmergencyEventDataVO;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The event log lists the stored events; a row without an address asks the geocoding stand-in and
 * keeps what it answers (GeocoderControlImpl caches it per position for the process); a row opens the
 * event's details with the event's marker on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private EmergencyFixture fixture;
    private GeocoderStub geocoder;

    @Before
    public void abortedCrashEvent() throws Exception {
        // The fixture supplies the application and the backend whose received events the wait
        // below counts.
        fixture = new EmergencyFixture();
        geocoder = new GeocoderStub(0).start();
        System.setProperty("umd.geocoder.url", geocoder.url());
        // a crash alert, reported and then aborted on the countdown
        EmergencyCallScheduler scheduler = EmergencyCallScheduler.getInstance();
        scheduler.scheduleCall(new EmergencyEventBuilder().withEventActivation(EventActivation.AUTOMATIC)
                .withEventContextId(EventType.CRASH).build(), fixture.app);
        // Waits until the backend has received exactly one event and exactly one is stored, so the
        // abort has a call to act on.
        EmergencyFixture.await(() -> fixture.backend.events().size() == 1 && stored().size() == 1);
        // The cutoff lies one millisecond past now, after the call just scheduled; the wait that
        // follows checks that the stored event was marked cancelled.
        scheduler.abortOlderCalls(System.currentTimeMillis() + 1);
        EmergencyFixture.await(() -> stored().get(0).isCancelled());
    }

    @After
    public void stop() throws Exception {
        // Teardown runs in reverse order of setup.
        System.clearProperty("umd.geocoder.url");
        geocoder.stop();
        fixture.stop();
    }

    @Test
    public void listedEventGetsItsAddressAndOpensItsDetails() {
        // The stub answers this position with a street address; the row shows it only after the
        // lookup returns, hence the wait.
        geocoder.addPlace(52.521, 13.40, "Unter den Linden 1, Berlin");
        RecyclerView list = openLog();
        TextView location = list.getChildAt(0).findViewById(R.id.event_location);
        EmergencyFixture.await(() -> location.getText().toString().contains("Unter den Linden"));
        assertEquals("Location: Unter den Linden 1, Berlin", location.getText().toString());
        // The resolved address must also be persisted on the event's latest location record, not
        // only shown.
        assertEquals("Unter den Linden 1, Berlin", stored().get(0).getLatestLocationData().getAddressString());

        list.getChildAt(0).findViewById(R.id.eventLogEntryLayout).performClick();
        // The detail screen is started through the application context, so the intent is read from
        // the application's shadow.
        Intent details = shadowOf(fixture.app).getNextStartedActivity();
        assertEquals(EventLogDetailActivity.class.getName(), details.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(EventLogDetailActivity.class, details).setup().get();
        assertEquals("Unter den Linden 1, Berlin", text(detail, R.id.event_location));
        // Only the prefix is compared, so extra decimal places in the shown latitude still pass.
        assertTrue(text(detail, R.id.event_location_latitude).startsWith("Latitude: 52.52"));
        assertEquals("Longitude: 13.4", text(detail, R.id.event_location_longitude));
        assertEquals("Automatic activation (cancelled)", text(detail, R.id.event_activation));
        // its map (the Play services stand-in's) has the event's marker
        assertEquals(stored().get(0).getLatLng(), MapsModule.markers.get(MapsModule.markers.size() - 1).getPosition());

        // another event's address, resolved while these details are open, is not shown here
        android.os.Bundle other = new android.os.Bundle();
        other.putString("LocationAddressUpdate", "Marienplatz 1, München");
        // One above the event's location record id, so the update concerns a different record and
        // the detail screen must keep its own address.
        other.putSerializable("LocationDataId", stored().get(0).getLatestLocationData().getLocationDataId() + 1);
        EnvironmentStateMachine.getInstance().dispatchState(fixture.app, other, EnvironmentStateEvent.LOCATION_ADDRESS_UPDATE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Unter den Linden 1, Berlin", text(detail, R.id.event_location));
        // the up arrow leads back to the log
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(EventLogActivity.class.getName(), android.support.v4.app.NavUtils.getParentActivityName(detail));
    }

    private RecyclerView openLog() {
        Activity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.eventRecyclerListView);
        // Rows are bound after the screen opens, so the test waits for them, then requires exactly
        // one event in the adapter.
        EmergencyFixture.await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<EmergencyEventDataVO> stored() {
        return DataAccessHelper.getEmergencyEvents(fixture.app);
    }
}
