/*
 * Passes only when both the GPS and the network location providers are enabled in the
 * LocationManager captured at construction. When the test fails, getInvalidText queries the
 * providers again to name which one is off. The message therefore reflects the state at display
 * time, not at evaluation time.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import de.weltalor.umd.R;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

/**
 * LocationService Test
 *
 */
public class LocationServiceTest extends BaseSystemTest {

    /**
     * May be null if the system service is unavailable; isProviderEnabled then reports every
     * provider as disabled.
     */
    private LocationManager locationManager;

    public LocationServiceTest(Activity activity, ValidationContext setting) {
        super(activity, setting);

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected SystemValidationResult evaluate() {

        SystemValidationResult taskResult =  SystemValidationResult.INVALID;

        try {
            // Example: GPS on and network off gives false and so INVALID. The && short-circuits,
            // so the network provider is not queried when GPS is off.
            final boolean locationEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER) && isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            taskResult = locationEnabled ? SystemValidationResult.VALID : SystemValidationResult.INVALID;

        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestLocationSystem", ex.getMessage(), ex);
        }

        return taskResult;
    }

    protected boolean isProviderEnabled(String provider) {
        if (provider != null && locationManager != null && locationManager.isProviderEnabled(provider)) {
             return true;
        }

        return false;
    }

    @Override protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_location_service_enabled) : null;
    }

    @Override protected String getInvalidText() {
        Activity activity = activityRef.get();

        int messageId = 0;

        // The both-off case is tested first, so the later branches only see cases where exactly
        // one provider is off; for example, GPS off and network on picks the GPS message.
        if (!isProviderEnabled(LocationManager.GPS_PROVIDER) && !isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            messageId = R.string.system_validation_location_service_gps_and_network_disabled;
        } else if (!isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            messageId = R.string.system_validation_location_service_gps_disabled;
        } else if (!isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            messageId = R.string.system_validation_location_service_network_disabled;
        } else {
            // Reached when both providers now report enabled, for example when one was switched on
            // after evaluate ran or when evaluate hit an exception.
            messageId = R.string.system_validation_location_technical_problem;
        }

        return activity != null ? activity.getResources().getString(messageId) : null;
    }

    @Override public String getName() {
        return "TestLocationSystem";
    }
}
