package de.weltalor.umd.accessory.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.weltalor.umd.statehandler.EnvironmentStateEvent;

/**
 * Connect and log in: the scan finds the stand-in by the account's plate, the app connects over GATT
 * and sends CONNECT (normal mode, main user, account alias, company id); the CONNACK (return code 0)
 * makes the sensor connected. A GATT drop tears the session down (SENSOR_DISCONNECTED).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.weltalor.umd.stub.sensor.login") // own sandbox: the app's singletons
public class SensorLoginTest {

    private final SensorRig rig = new SensorRig();

    @After
    public void switchOff() {
        rig.sensor.switchOff();
    }

    @Test
    public void sensorIsFoundConnectedAndLoggedIn() throws Exception {
        rig.start();

        SensorRig.await("login", () -> SensorRig.has(EnvironmentStateEvent.SENSOR_CONNECTED)
                && !rig.sensor.receivedWithHeader(0x10).isEmpty());
        byte[] connect = rig.sensor.receivedWithHeader(0x10).get(0);
        assertEquals(0x26, connect[1]);
        assertEquals(1, connect[2]);
        assertEquals('H', connect[3]);
        assertEquals("ACC00001", new String(connect, 4, 8, "US-ASCII"));
        assertEquals(1, connect[15]);

        rig.sensor.drop();
        SensorRig.await("disconnect", () -> SensorRig.has(EnvironmentStateEvent.SENSOR_DISCONNECTED));
        assertFalse(rig.sensor.isConnected());
    }
}
