/*
 * Exercises push-message handling on the test database: messages reach FCMPushListener directly as
 * RemoteMessages, or are queued at a BackendStub and fetched by PushMessageProcessor.schedulePoll.
 * Before each test, setup resets the legacy adapter, dispatches NATIONAL_POSITION, starts the
 * backend and points the umd.backend.url property at it, inserts three accounts and one sensor,
 * and registers accounts 4711 and G2 with the backend. After each test the property is cleared and
 * the backend stopped. Results are read through SQL on the same database, the AppDataSource and
 * the shadow NotificationManager.
 */
package de.weltalor.umd.env.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.emergency.EmergencyFixture;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.data.AppDataSource;
import de.weltalor.umd.layer.services.os.push.FCMPushListener;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.stub.backend.BackendStub;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Push messages: handed to the FCM listener as the host would, or queued at the backend stand-in and
 * polled; each code changes what the processor says.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the process-wide ServiceLocator, so accounts and settings written here are the
     * ones the code under test reads.
     */
    private final AppDataSource data = ServiceLocator.instance.getData();
    /**
     * Writable database behind data, used for raw inserts and by the state and text queries.
     */
    private SupportSQLiteDatabase db;
    private BackendStub backend;

    @Before
    public void accounts() throws Exception {
        forgetLegacyAdapter();
        // polls run only at home (earlier tests may have left the phone abroad)
        EnvironmentStateMachine.getInstance().dispatchState(context, EnvironmentStateEvent.NATIONAL_POSITION);
        backend = new BackendStub(0).start();
        System.setProperty("umd.backend.url", backend.url());
        // main account 1 (active), its guests 2 and 3; account 2 has a sensor
        db = data.getDatabase().getOpenHelper().getWritableDatabase();
        // Account 1 has no MainAccountSid, accounts 2 and 3 reference it; all three start with
        // State 128.
        String insert = "INSERT INTO Account (Sid, MainAccountSid, AccountId, Type, LicensePlate, ValidFrom, State) VALUES (?,?,?,?,?,?,?)";
        db.execSQL(insert, new Object[] {1, null, "4711", 10, "AB-CD1", 0, 128});
        db.execSQL(insert, new Object[] {2, 1, "G2", 20, "AB-CD1", 0, 128});
        db.execSQL(insert, new Object[] {3, 1, "G3", 20, "AB-CD1", 0, 128});
        // Sensor 7 belongs to account 2, which the guest test later expects to have no sensors.
        db.execSQL("INSERT INTO Sensor (Sid, AccountSid, RegistrationDate, HardwareVersion, FirmwareVersionMajor, FirmwareVersionMinor, ProtocolVersion, State, MacAddress, RegisteredInBackend) VALUES (?,?,?,?,?,?,?,?,?,?)",
                new Object[] {7, 2, 1000, "H1", "2", "5", "P1", 10, "AA:BB:CC:DD:EE:01", 1});
        // Only 4711 (Sid 1) and G2 (Sid 2) are registered with the backend and saved with the
        // result of EmergencyFixture.register; G3 is not.
        for (String id : new String[] {"4711", "G2"}) {
            data.saveAccount(id.equals("4711") ? 1 : 2, id, EmergencyFixture.register(backend, id), "ACT", 0);
        }
        data.setActiveAccountSid(1);
    }

    @After
    public void stopBackend() {
        System.clearProperty("umd.backend.url");
        backend.stop();
        // Reset again so the next test's adapter opens that test's database instead of this one's.
        forgetLegacyAdapter();
    }

    /** The legacy adapter is a process-wide singleton: each test lets it open that test's database. */
    private static void forgetLegacyAdapter() {
        org.robolectric.util.ReflectionHelpers.setStaticField(UmdDbAdapter.class, "instance", null);
    }

    @Test
    public void fcmMessageLocksAndUnlocksTheAccount() {
        FCMPushListener listener = Robolectric.setupService(FCMPushListener.class);

        // Code 4 for 4711 must move account 1 from 128 to 129 and post notification 21; code 5
        // moves it back to 128.
        listener.onMessageReceived(fcm("4", "4711"));
        assertEquals(129, state(1));
        assertNotNull(notification(21));

        listener.onMessageReceived(fcm("5", "4711"));
        assertEquals(128, state(1));

        // unknown codes change nothing
        listener.onMessageReceived(fcm("-1", "4711"));
        listener.onMessageReceived(fcm("42", "4711"));
        assertEquals(128, state(1));
    }

    @Test
    public void pollAppliesMessagesAfterTheStoredTimestampAndStoresTheNewest() {
        // t0 lies one minute back; the queued messages sit one millisecond before it and one to
        // five after it, testing the timestamp filter.
        long t0 = System.currentTimeMillis() - 60000;
        data.setLastPushTimestamp(t0);
        queue("4711", 4, t0 - 1);                      // locked, but already processed
        queue("4711", 7, t0 + 1, "licensePlateNumber", "XY Z 99");
        queue("4711", 1, t0 + 2, "version", "99");
        queue("4711", 8, t0 + 3, "title", "Hello", "text", "World");
        queue("4711", 2, t0 + 4, "testSuccessful", "true");  // left to the function test screen
        queue("4711", 0, t0 + 5);

        // The poll runs asynchronously; await idles the main looper until the stored timestamp
        // changes.
        PushMessageProcessor.getInstance().schedulePoll(context, 0);

        await(() -> data.getLastPushTimestamp() != t0);
        // Expected newest is t0 + 3 (the code 8 message); the code 2 and code 0 messages at t0 + 4
        // and t0 + 5 are not counted.
        assertEquals(t0 + 3, data.getLastPushTimestamp());
        // Stays 128 because the code 4 message at t0 - 1 is older than the stored timestamp.
        assertEquals(128, state(1));
        // The plate XY Z 99 from the code 7 message is stored as XY-Z99.
        assertEquals("XY-Z99", text("SELECT LicensePlate FROM Account WHERE Sid = 1"));
        assertNotNull(notification(83));
        // Version 99 from the code 1 message becomes the latest app version and must also raise
        // APP_UPDATE_IS_REQUIRED.
        assertEquals(99, data.getLatestAppVersion());
        assertTrue(EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(),
                EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED));
        assertNotNull(notification(90));
        assertEquals("Hello", Shadows.shadowOf(notification(95)).getContentTitle());
    }

    @Test
    public void pollDeactivatesAndDeletesGuestsAndSwitchesToTheMainAccount() {
        // Guest 2 is made active so the test can see the switch back to main account 1.
        data.setActiveAccountSid(2);
        queue("G2", 6, System.currentTimeMillis(), "reasonCode", "1");
        JsonObject deleted = new JsonObject();
        deleted.addProperty("messageCode", 3);
        deleted.addProperty("accountID", "G3");
        backend.queueMessage("G2", deleted);           // to the polled account, about its fellow guest

        PushMessageProcessor.getInstance().schedulePoll(context, 0);

        // Waits until account 1 is active again and guest 3 has state 1024; guest 2 must then also
        // have 1024 and no sensors left.
        await(() -> data.getActiveAccountSid() == 1 && state(3) == 1024);
        assertEquals(1024, state(2));
        assertEquals(0, Integer.parseInt(text("SELECT COUNT(*) FROM Sensor WHERE AccountSid = 2")));
        assertNotNull(notification(21));
        assertNotNull(notification(20));
    }

    /**
     * Builds a RemoteMessage whose data holds the code and account id as strings, as FCM delivers
     * them.
     */
    private static RemoteMessage fcm(String code, String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("messageCode", code);
        bundle.putString("accountID", accountId);
        return new RemoteMessage(bundle);
    }

    /**
     * keyValues are read in pairs as extra string properties; an odd count fails on the missing
     * value.
     */
    private void queue(String accountId, int code, long time, String... keyValues) {
        JsonObject message = new JsonObject();
        message.addProperty("messageCode", code);
        message.addProperty("accountID", accountId);
        message.addProperty("messageTime", time);
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addProperty(keyValues[i], keyValues[i + 1]);
        }
        backend.queueMessage(accountId, message);
    }

    /**
     * Idles the main looper in 10 ms steps of simulated time until done holds or 15 s of real time
     * pass; it does not fail on timeout, leaving that to the following assertions.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /**
     * Returns null when no notification with that id was posted, which the assertNotNull calls
     * check.
     */
    private android.app.Notification notification(int id) {
        return Shadows.shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private int state(int sid) {
        return Integer.parseInt(text("SELECT State FROM Account WHERE Sid = " + sid));
    }

    /**
     * Returns the first column of the first row as a string; the cursor is closed even when
     * reading throws.
     */
    private String text(String sql) {
        Cursor c = db.query(sql);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
