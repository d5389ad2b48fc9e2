package de.weltalor.umd.layer.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.env.EnvironmentGuardianFactory;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.layer.app.ui.DrawerRig;
import de.weltalor.umd.layer.model.database.account.AccountState;
import de.weltalor.umd.layer.model.database.account.AccountType;

/**
 * The drawer's Debug entry opens the country detection screen; with the phone's fixes reaching it through
 * Play services' fused location (the stand-in), it shows each position's country, and it closes cleanly.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugCountryDetectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCountryOfEachFixAndCloses() throws Exception {
        DrawerRig rig = new DrawerRig(AccountType.MAIN_USER, AccountState.ACTIVE);
        // the country data and the location guardian, as the sensor service's start (AppStartManager.init) sets them up
        CountryIdentifier.getInstance().initSupportedCountries(app);
        for (int i = 0; i < 250 && CountryIdentifier.getInstance().getCellData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReflectionHelpers.setField(AppStartManager.getInstance(), "environment", EnvironmentGuardianFactory.createGuardian(app));

        Intent debug = rig.tap(R.string.debug_name);
        assertEquals(DebugCountryDetectionActivity.class.getName(), debug.getComponent().getClassName());
        ActivityController<DebugCountryDetectionActivity> screen = Robolectric.buildActivity(DebugCountryDetectionActivity.class, debug).setup();

        fix(52.52, 13.40); // Berlin
        assertEquals("NATIONAL", text(screen, R.id.debug_country_state_value));
        assertEquals("62", text(screen, R.id.debug_gps_country_code_value));
        fix(48.21, 16.37); // Vienna
        assertEquals("INTERNATIONAL", text(screen, R.id.debug_country_state_value));
        assertEquals("32", text(screen, R.id.debug_gps_country_code_value));
        assertEquals("Supported", text(screen, R.id.debug_country_supported_value));

        screen.pause().stop().destroy();
    }

    /**
     * The phone at a position: two GPS fixes 6 s apart (the 5 s interval the screens ask for), each once the Play
     * services clients connected (on their own thread; the guardian's reconnects as the country changes); the screen
     * shows the state the first one led to.
     */
    private void fix(double latitude, double longitude) throws InterruptedException {
        for (int fix = 0; fix < 2; fix++) {
            for (int i = 0; i < 250 && (i < 24 || !ReflectionHelpers.<Boolean>getField(AppStartManager.getInstance().getEnvironment(), "running")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(20f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }
}
