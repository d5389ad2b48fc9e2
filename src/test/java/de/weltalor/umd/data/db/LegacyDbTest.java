package de.weltalor.umd.data.db;

import static org.junit.Assert.assertEquals;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import de.weltalor.umd.data.db.emergency.EventKeys;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.UserAccountType;

/**
 * The legacy tables in emergencyhelper.db answer the queries of the sensor scan (BluetoothScanThread)
 * and the guest queue (SensorConnectionHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDbTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void accounts() {
        // the adapter is a process-wide singleton: let it open this test's database
        org.robolectric.util.ReflectionHelpers.setStaticField(UmdDbAdapter.class, "instance", null);
        // Main account 1 with a valid sensor, its created guest 2, and main account 3 without a sensor.
        SupportSQLiteDatabase db = ServiceLocator.instance.getData().getDatabase().getOpenHelper().getWritableDatabase();
        String account = "INSERT INTO Account (Sid, MainAccountSid, AccountId, Type, LicensePlate, Alias, ValidFrom, State) VALUES (?,?,?,?,?,?,?,?)";
        db.execSQL(account, new Object[] {1, null, "MAIN1", 10, "AB-CD1234", null, 0, 128});
        db.execSQL(account, new Object[] {2, 1, "GUEST2", 30, "AB-CD1234", "Anna", 0, 128});
        db.execSQL(account, new Object[] {3, null, "MAIN3", 10, "XYZ-AB12", null, 0, 128});
        db.execSQL("INSERT INTO Sensor (Sid, AccountSid, RegistrationDate, HardwareVersion, FirmwareVersionMajor, FirmwareVersionMinor, ProtocolVersion, State, MacAddress, RegisteredInBackend) VALUES (?,?,?,?,?,?,?,?,?,?)",
                new Object[] {7, 1, 1000, "H1", "2", "5", "P1", 10, "AA:BB:CC:DD:EE:01", 1});
        db.execSQL("INSERT INTO SensorAction (AccountSid, SensorSid) VALUES (?,?)", new Object[] {2, 7});
    }

    @Test
    public void sensorPathQueries() throws Exception {
        // BluetoothScanThread.buildScanConfig and its scan gate
        assertEquals(Integer.valueOf(3), DataAccessHelper.findAvailableMainAccountSid(context));
        assertEquals(Collections.singletonMap("41423132", 3), DataAccessHelper.getUserAccountMap(context)); // "AB12" in hex, as the iBeacon major/minor
        Map sensors = DataAccessHelper.getSensorDataMap(context);
        assertEquals(Collections.singletonMap("AA:BB:CC:DD:EE:01", 1), sensors);
        assertEquals(Integer.valueOf(1), DataAccessHelper.getSensorDataCount(context));
        assertEquals(Integer.valueOf(1), DataAccessHelper.getUnassignedAccountCount(context));

        // the guest queue of the sensor: guest 2 on sensor 7
        List records = DataAccessHelper.findSensorActionsByMacAddress(context, "AA:BB:CC:DD:EE:01");
        assertEquals(1, records.size());
        assertEquals(Integer.valueOf(7), ((EventKeys) records.get(0)).getEventKey());
        assertEquals(Integer.valueOf(2), ((EventKeys) records.get(0)).getLocationKey());

        // counting the created guests leaves them in place
        UserAccount main = DataAccessHelper.findUserAccountByServerAccountId(context, "MAIN1");
        AccountTable accounts = UmdDbAdapter.getInstance(context).getAccountTable();
        assertEquals(Integer.valueOf(1), accounts.countSubAccounts(main, UserAccountType.CREATED_GUEST));
        assertEquals(Integer.valueOf(1), accounts.countSubAccounts(main, UserAccountType.CREATED_GUEST));
    }
}
