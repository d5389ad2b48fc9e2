/*
 * Checks that CountryIdentifier and a location guardian turn country data into NATIONAL_POSITION
 * or INTERNATIONAL_POSITION. The test loads the supported countries and waits for cell data, then
 * puts a new guardian into AppStartManager. A network country of "fr" gives the international
 * state before any fix, and simulated GPS fixes then switch the state. fix() waits until the
 * current guardian is running before feeding the shadowed LocationManager, then idles the main
 * looper so the fix is handled.
 */
package de.weltalor.umd.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;

@RunWith(RobolectricTestRunner.class)
public class CountryDetectionTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Its shadow feeds the simulated fixes to the listeners registered with it.
     */
    private final LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void positionsInAndOutsideGermanyGiveNationalAndInternational() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CountryIdentifier countries = CountryIdentifier.getInstance();
        countries.initSupportedCountries(context);
        // Waits at most 250 rounds of 20 ms, about 5 s; a still missing cell data does not fail
        // the test here.
        for (int i = 0; i < 250 && countries.getCellData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // as InitializationGuardian sets it up at the app's start
        AbstractLocationGuardian guardian = EnvironmentGuardianFactory.createGuardian(context);
        // Placed in AppStartManager, where fix() and the country code look up the guardian.
        ReflectionHelpers.setField(AppStartManager.getInstance(), "environment", guardian);
        // Reports coordinates 0, 0 to the guardian before any fix arrives.
        guardian.onCoordinatesChanged(0, 0);

        // network country fallback: abroad
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        // Makes the identifier re-read the network country "fr" set just above.
        countries.onProviderCountryChanged(context);
        assertState(EnvironmentStateEvent.INTERNATIONAL_POSITION);

        fix(52.52, 13.40); // Berlin
        assertState(EnvironmentStateEvent.NATIONAL_POSITION);
        fix(48.86, 2.35); // Paris
        assertState(EnvironmentStateEvent.INTERNATIONAL_POSITION);

        // Entry 0 holds the Paris latitude, the latest fix; the tolerance is 0.001.
        assertEquals(48.86, guardian.getRecentLocations(1, false)[0].getLocation().getLatitude(), 0.001);
    }

    private void fix(double latitude, double longitude) throws InterruptedException {
        // the guardian's Play services client (re)connects on GoogleApiClient's thread, then asks for fixes
        for (int i = 0; i < 250 && !AppStartManager.getInstance().getEnvironment().running; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        // Delivered to registered listeners; the idle that follows runs their main-looper
        // callbacks.
        shadowOf(locations).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertState(EnvironmentStateEvent event) {
        // The event name becomes the failure message.
        assertTrue(event.name(), EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(), event));
    }
}
