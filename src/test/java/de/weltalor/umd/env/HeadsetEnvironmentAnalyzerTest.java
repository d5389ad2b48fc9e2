/*
 * Checks that HeadsetEnvironmentAnalyzer finds a connected headset through the Bluetooth headset
 * profile proxy: a shadow headset with one connected device is installed as the adapter's HEADSET
 * proxy, the analyzer registers its listener, and idling the main looper lets posted callbacks run
 * before the check.
 */
package de.weltalor.umd.env;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeadsetEnvironmentAnalyzerTest {

    @Test
    public void connectedHeadsetIsFoundThroughTheProfileProxy() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);

        // the app's start may have registered it already in this process (other tests)
        ReflectionHelpers.setField(HeadsetEnvironmentAnalyzer.getInstance(), "initialized", false);
        HeadsetEnvironmentAnalyzer.getInstance().registerServiceListener(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HeadsetEnvironmentAnalyzer.getInstance().isHeadsetConnected());
    }
}
