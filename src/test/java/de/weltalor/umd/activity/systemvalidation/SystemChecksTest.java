/*
 * Runs BluetoothTest against the shadowed Bluetooth adapter and checks both its callback and its
 * text. The test flips the adapter between two execute() calls on the same check, and Screen
 * records the check that reported.
 */
package de.weltalor.umd.activity.systemvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import de.weltalor.umd.R;
import de.weltalor.umd.vo.ValidationContextBuilder;

/**
 * A system check runs against the shadowed device, reports to its listener and writes its result text.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemChecksTest {

    /**
     * The activity doubles as the check's listener, so onValidated can be observed.
     */
    public static class Screen extends Activity implements ValidationListener {
        SystemTest validated;

        @Override
        public void onValidated(SystemTest validObject) {
            // Keeps only the last check reported.
            validated = validObject;
        }
    }

    @Test
    public void bluetoothCheckFollowsTheAdapter() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        TextView row = new TextView(screen);
        // The TextView from the validation context receives the result text.
        BluetoothTest check = new BluetoothTest(screen, new ValidationContextBuilder().setView(row).build());

        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        check.execute();
        assertSame(check, screen.validated);
        assertEquals(screen.getString(R.string.system_validation_bluetooth_disabled), row.getText().toString());

        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Same check object, so this shows execute() reads the adapter anew on each call.
        check.execute();
        assertEquals(true, check.isValid());
        assertEquals(screen.getString(R.string.system_validation_bluetooth_enabled), row.getText().toString());
    }
}
