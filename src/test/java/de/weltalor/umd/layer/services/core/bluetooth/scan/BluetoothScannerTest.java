package de.weltalor.umd.layer.services.core.bluetooth.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.weltalor.umd.stub.sensor.SensorStandIn;
import de.weltalor.umd.util.LicensePlateFormatter;

/**
 * Scan and match: an unknown sensor whose iBeacon major/minor carry a stored licence plate (the last 8
 * hex characters of its formatted form, as the account map keys it) is taken for that plate's account.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScannerTest {

    @Test
    public void unknownSensorIsMatchedByItsLicencePlate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        String plate = LicensePlateFormatter.format("B-AB 1234");
        String key = plate.substring(plate.length() - 8);
        SensorStandIn sensor = new SensorStandIn("00:11:22:33:44:55",
                Integer.parseInt(key.substring(0, 4), 16), Integer.parseInt(key.substring(4), 16)).switchOn(app);
        ArrayBlockingQueue<BluetoothScanResult> results = new ArrayBlockingQueue<>(1);
        BluetoothScanner scanner = new BluetoothScanner(results::add);

        scanner.startScan(new ScanConfig(15000, 1, Collections.singletonMap(key, 7), Collections.emptyMap()));

        BluetoothScanResult result = results.poll(5, TimeUnit.SECONDS);
        sensor.switchOff();
        assertEquals(sensor.mac, result.getBluetoothDevice().getAddress());
        assertEquals(Integer.valueOf(7), result.getUserAccountId());
        assertTrue(!result.isReconnect());
    }
}
