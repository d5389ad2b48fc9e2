package de.weltalor.umd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * The daily account check: a main account whose ValidFrom has passed turns from NOT_VALID_YET to
 * ACTIVE (a locked one to ACTIVE_LOCKED, without a message), and the user is told by a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMonitorTest {

    @Test
    public void dailyCheckActivatesAccountsPastTheirValidity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a day no earlier start of the app has checked yet (the manager is process-wide)
        long now = System.currentTimeMillis() + 2 * 366 * 86400000L;
        SupportSQLiteDatabase db = ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase();
        String insert = "INSERT INTO Account (Sid, AccountId, Type, LicensePlate, ValidFrom, State) VALUES (?,?,?,?,?,?)";
        db.execSQL(insert, new Object[] {1, "DUE", 10, "AB-CD1", now - 86400000L, 8});
        db.execSQL(insert, new Object[] {2, "LATER", 10, "AB-CD2", now + 86400000L, 8});
        db.execSQL(insert, new Object[] {3, "LOCKED", 10, "AB-CD3", now - 86400000L, 9});

        assertTrue(UmdAccountManager.getInstance().updateAccountMonitor(context, now));

        // the guardian runs on its own thread; its notification comes last
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        for (int i = 0; i < 100 && Shadows.shadowOf(notifications).getNotification(22) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(Shadows.shadowOf(notifications).getNotification(22));
        assertEquals("Account AB-CD1 has changed.", Shadows.shadowOf(notifications).getNotification(22)
                .extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals(128, state(db, 1));
        assertEquals(129, state(db, 3));
        assertEquals(8, state(db, 2));
    }

    private static int state(SupportSQLiteDatabase db, int sid) {
        Cursor c = db.query("SELECT State FROM Account WHERE Sid = ?", new Object[] {sid});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
