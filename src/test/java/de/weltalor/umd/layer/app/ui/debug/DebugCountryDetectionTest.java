package de.weltalor.umd.layer.app.ui.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.DrawerRig;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;

/** The debug country screen: in the drawer only when R.bool.debug_location_screen is true (it ships false). */
@RunWith(RobolectricTestRunner.class)
public class DebugCountryDetectionTest {

    @Test
    public void shippedDrawerHasNoDebugEntryAndTheScreenOpens() {
        assertFalse(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.debug_location_screen));
        assertNull(new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE).tap(R.string.debug_name));

        DebugCountryDetectionActivity debug = Robolectric.buildActivity(DebugCountryDetectionActivity.class).setup().get();
        assertTrue(((ToggleButton) debug.findViewById(R.id.debug_follow_location)).isChecked());
    }
}
