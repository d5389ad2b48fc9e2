/*
 * Maps the use-location-for-services setting read by DeviceHelper to three outcomes: true gives
 * VALID, false gives INVALID and null gives UNKNOWN. Each outcome has its own text, so this test
 * also overrides getUnknownText.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

/**
 * Access to Google location settings.
 */

public class GoogleLocationAccessTest extends BaseSystemTest {

    public GoogleLocationAccessTest(Activity activity, ValidationContext setting) {
        super(activity, setting);
    }

    @Override
    protected SystemValidationResult evaluate() {

        SystemValidationResult taskResult =  SystemValidationResult.INVALID;

        try {
            final Boolean useLocationForServices = isGoogleLocationEnabled();
            // Example: a null Boolean gives UNKNOWN rather than INVALID; only an exception leaves
            // the INVALID default in place.
            taskResult = useLocationForServices != null
                             ? useLocationForServices.booleanValue() ? SystemValidationResult.VALID : SystemValidationResult.INVALID
                             : SystemValidationResult.UNKNOWN;

        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestGoogleLocationAccess", ex.getMessage(), ex);
        }

        return taskResult;
    }

    /**
     * Protected, so a subclass can supply the setting. The activity is passed as held and may be
     * null once it has been collected.
     */
    protected Boolean isGoogleLocationEnabled() {
        return DeviceHelper.getUseLocationForServices(activityRef.get());
    }

    @Override protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_google_location_access_enabled) : null;
    }

    @Override protected String getInvalidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_google_location_access_disabled) : null;
    }

    @Override protected String getUnknownText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_google_location_access_unknown) : null;
    }

    @Override public String getName() {
        return "TestGoogleLocationAccess";
    }
}
