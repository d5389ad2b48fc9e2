package de.weltalor.umd.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.EventKeys;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.util.UserAccountType;
import de.weltalor.umd.vo.EmergencyEventDataVO;
import de.weltalor.umd.vo.EmergencyEventWrapper;
import de.weltalor.umd.vo.LocationDataRecord;
import de.weltalor.umd.vo.NetworkDataRecord;

/**
 * The legacy tables in emergencyhelper.db answer the queries of the sensor scan (BluetoothScanThread),
 * the guest queue (SensorConnectionHandler) and the event log (EventLogActivity).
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
        assertEquals(Integer.valueOf(3), DataAccessHelper.getSessionId(context));
        assertEquals(Collections.singletonMap("41423132", 3), DataAccessHelper.getUserAccountMap(context)); // "AB12" in hex, as the iBeacon major/minor
        Map sensors = DataAccessHelper.getSensorDataMap(context);
        assertEquals(Collections.singletonMap("AA:BB:CC:DD:EE:01", 1), sensors);
        assertEquals(Integer.valueOf(1), DataAccessHelper.getSensorDataCount(context));
        assertEquals(Integer.valueOf(1), DataAccessHelper.getUserAccountCount(context));

        // the guest queue of the sensor: guest 2 on sensor 7
        List records = DataAccessHelper.getRecordsByKey(context, "AA:BB:CC:DD:EE:01");
        assertEquals(1, records.size());
        assertEquals(Integer.valueOf(7), ((EventKeys) records.get(0)).getEventKey());
        assertEquals(Integer.valueOf(2), ((EventKeys) records.get(0)).getLocationKey());

        UserAccount main = DataAccessHelper.findUserAccountByName(context, "MAIN1");
        assertEquals(UserAccountType.MAIN_USER, main.getAccountType());
        assertEquals("AB-CD1234", main.getPhoneNumber());
        assertEquals("AA:BB:CC:DD:EE:01", DataAccessHelper.findSensorDataByUserAccount(context, main).getSerialNumber());
        assertEquals("Anna", DataAccessHelper.findUserAccountById(context, 2).getEmailAddress());

        // counting the created guests leaves them in place
        AccountTable accounts = UmdDbAdapter.getInstance(context).getDeviceDao();
        assertEquals(Integer.valueOf(1), accounts.countSubAccounts(main, UserAccountType.CREATED_GUEST));
        assertEquals(Integer.valueOf(1), accounts.countSubAccounts(main, UserAccountType.CREATED_GUEST));
    }

    @Test
    public void emergencyEventIsSavedAndListed() throws Exception {
        EmergencyEvent event = new EmergencyEventWrapper().withUserAccountId(1).withEventDate(5000L)
                .withEventContextId(EventType.CRASH)
                .withNetworkData(new NetworkDataRecord().withCategoryId(30).withSignalStrength(-80d).build())
                .withLocationDataList(Collections.singletonList(
                        new LocationDataRecord().withLatitude(52.5).withLongitude(13.4).withLocationDate(4000L).build()))
                .build();
        UmdDbAdapter.getInstance(context).getEmergencyEventDao().save(event);

        List<EmergencyEventDataVO> events = DataAccessHelper.getEmergencyEvents(context);
        assertEquals(1, events.size());
        EmergencyEventDataVO saved = events.get(0);
        assertEquals(Long.valueOf(5000L), saved.getEventDate());
        assertEquals(EventType.CRASH, saved.getEventContextId());
        assertEquals(Integer.valueOf(30), saved.getNetworkData().getCategoryId());
        assertNotNull(saved.getLatLng());
        assertEquals(52.5, saved.getLatLng().latitude, 0);
    }
}
