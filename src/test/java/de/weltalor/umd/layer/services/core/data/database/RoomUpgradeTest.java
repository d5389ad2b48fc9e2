/*
 * For each start version from 1 to 3, the test closes the app's current database and deletes its
 * file. It then writes an old-schema file at that version with the platform's SQLiteDatabase,
 * re-initialises the ServiceLocator and opens the database again, which upgrades the file.
 * writeOldDatabase builds the old file, and rows flattens query results into strings for the
 * assertions. Every pass shares the ServiceLocator singleton and the file emergencyhelper.db, so
 * the steps must keep this order: close, delete, write, init, open.
 */
package de.weltalor.umd.layer.services.core.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.weltalor.umd.layer.services.core.ServiceLocator;

/**
 * An emergencyhelper.db of version 1, 2 or 3, in the schema the migrations start from, opens through
 * the app's Room database at version 4 with its rows carried over. Each start version takes another
 * path: 1 runs all three steps, 2 the last two, 3 only the rebuild.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomUpgradeTest {

    @Test
    public void oldDatabasesOpenAtVersion4WithTheirRows() {
        Context context = RuntimeEnvironment.getApplication();
        for (int version = 1; version <= 3; version++) {
            // Closed first, so that no handle from the app's start or from the previous pass still
            // holds the file that is deleted and rewritten below.
            ServiceLocator.instance.getData().getDatabase().close();
            // deleteDatabase also removes the journal files, so each pass starts with no table or
            // row left over from the last version tested.
            context.deleteDatabase("emergencyhelper.db");
            writeOldDatabase(context, version);

            ServiceLocator.instance.init(context);
            // Room runs its migrations when the open helper first opens the file, so the upgrade
            // from the written version happens in this call.
            SupportSQLiteDatabase db = ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase();

            assertEquals(4, db.getVersion());
            // The old UserAccount rows come back under the new column names with their values
            // kept, and SQL NULL reads as the text null. Row 1, written as {1, null, MAIN1, 10,
            // AB-CD1234, null, 100, 128}, gives 1|null|MAIN1|10|AB-CD1234|null|100|128.
            assertEquals("1|null|MAIN1|10|AB-CD1234|null|100|128;2|1|GUEST2|30|null|Anna|200|128",
                    rows(db, "SELECT Sid, MainAccountSid, AccountId, Type, LicensePlate, Alias, ValidFrom, State FROM Account ORDER BY Sid"));
            // 2 to 3 moves every stored sensor on by one MAC address and one millisecond and marks it registered
            String sensor = version < 3 ? "5|1|1001|H1|2|5|P1|10|AA:BB:CC:DD:EE:10|1" : "5|1|1000|H1|2|5|P1|10|AA:BB:CC:DD:EE:0F|0";
            // A version 3 file already has RegisteredInBackend, which takes its default 0 because
            // the insert leaves it out, and its row stays as written. For versions 1 and 2,
            // RegistrationDate 1000 becomes 1001 and the last MAC byte 0F becomes 10.
            assertEquals(sensor, rows(db, "SELECT Sid, AccountSid, RegistrationDate, HardwareVersion, FirmwareVersionMajor,"
                    + " FirmwareVersionMinor, ProtocolVersion, State, MacAddress, RegisteredInBackend FROM Sensor"));
            assertEquals("2|5", rows(db, "SELECT AccountSid, SensorSid FROM SensorAction"));
            // rows gives an empty string when there are no rows, and SQLite rejects a query on a
            // missing table. This therefore checks that SupportLog exists and is empty; the old
            // InteractionLog never holds rows here.
            assertEquals("", rows(db, "SELECT Time FROM SupportLog"));
            // This is a substring test on the joined names, so any table whose name contains
            // InteractionLog fails it.
            assertFalse(rows(db, "SELECT name FROM sqlite_master WHERE type = 'table'").contains("InteractionLog"));
            // This check goes through the app's DAO rather than raw SQL, so the app's own query
            // must work on the upgraded schema. Account Sid 1 owns sensor 5.
            assertTrue(ServiceLocator.instance.getData().getSensorDao().existsByAccountSid(1L));
        }
    }

    private static void writeOldDatabase(Context context, int version) {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("emergencyhelper.db"), null);
        old.execSQL("CREATE TABLE UserAccount (UserAccountId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, MainUserReference INTEGER,"
                + " ServerAccountId TEXT NOT NULL, UserTypeId INTEGER NOT NULL, LicensePlate TEXT, AliasName TEXT,"
                + " EffectiveFrom INTEGER NOT NULL, Status INTEGER NOT NULL)");
        // The RegisteredInBackend column exists only from version 3, and the InteractionLog table
        // only from version 2; the rest of the old schema is the same for all three versions.
        old.execSQL("CREATE TABLE Sensor (SensorId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, UserAccountId INTEGER NOT NULL,"
                + " RegistrationDate INTEGER NOT NULL, HardwareVersion TEXT NOT NULL, SoftwareVersionMajor TEXT NOT NULL,"
                + " SoftwareVersionMinor TEXT NOT NULL, ProtocolVersion TEXT NOT NULL, SensorState INTEGER NOT NULL, MacAddress TEXT NOT NULL"
                + (version >= 3 ? ", RegisteredInBackend INTEGER NOT NULL DEFAULT 0)" : ")"));
        old.execSQL("CREATE TABLE SensorAction (UserAccountId INTEGER NOT NULL, SensorId INTEGER NOT NULL)");
        if (version >= 2) {
            old.execSQL("CREATE TABLE InteractionLog (InteractionLogDateTime TEXT NOT NULL, InteractionLogType TEXT NOT NULL)");
        }
        old.execSQL("INSERT INTO UserAccount VALUES (?,?,?,?,?,?,?,?)", new Object[] {1, null, "MAIN1", 10, "AB-CD1234", null, 100, 128});
        old.execSQL("INSERT INTO UserAccount VALUES (?,?,?,?,?,?,?,?)", new Object[] {2, 1, "GUEST2", 30, null, "Anna", 200, 128});
        // The columns are listed by name, so the same insert fits both Sensor layouts.
        old.execSQL("INSERT INTO Sensor (SensorId, UserAccountId, RegistrationDate, HardwareVersion, SoftwareVersionMajor,"
                + " SoftwareVersionMinor, ProtocolVersion, SensorState, MacAddress) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[] {5, 1, 1000, "H1", "2", "5", "P1", 10, "AA:BB:CC:DD:EE:0F"});
        old.execSQL("INSERT INTO SensorAction VALUES (?,?)", new Object[] {2, 5});
        // The open helper compares this stored user version with 4 to decide which migrations to
        // run.
        old.setVersion(version);
        old.close();
    }

    /** Rows as "a|b;c|d". */
    private static String rows(SupportSQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        Cursor c = db.query(sql);
        try {
            while (c.moveToNext()) {
                out.append(out.length() > 0 ? ";" : "");
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // getString returns SQL NULL as null, which StringBuilder appends as the text
                    // null, and it returns numbers as their decimal text.
                    out.append(i > 0 ? "|" : "").append(c.getString(i));
                }
            }
        } finally {
            c.close();
        }
        return out.toString();
    }
}
