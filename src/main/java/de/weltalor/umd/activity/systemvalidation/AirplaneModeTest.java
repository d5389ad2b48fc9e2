/*
 * Passes when the AvailabilityChecker held as airplaneModeChecker reports not available, and fails
 * when it reports available or throws. Unlike the base default, isOptional returns true. Text
 * selection and notifying the activity follow the base class flow.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.env.control.AvailabilityChecker;
import de.weltalor.umd.env.control.PlayServicesCheck;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

/**
 * AirplaneMode system test.
 */

public class AirplaneModeTest extends BaseSystemTest {

    private final AvailabilityChecker airplaneModeChecker = new PlayServicesCheck();

    public AirplaneModeTest(Activity activity, ValidationContext setting) {
        super(activity, setting);
    }

    @Override
    protected SystemValidationResult evaluate() {

        SystemValidationResult taskResult =  SystemValidationResult.INVALID;


        try {
            // The mapping is inverted: true from isAvailable gives INVALID and false gives VALID.
            // If the call throws, this assignment is skipped and the INVALID default stays.
            final boolean airplaneAvailable = airplaneModeChecker.isAvailable(activityRef.get());

            taskResult = !airplaneAvailable ? SystemValidationResult.VALID : SystemValidationResult.INVALID;

        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestAirplaneModeSystem", ex.getMessage(), ex);
        }

        return taskResult;
    }

    @Override
    protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_airplane_mode_disabled) : null;
    }

    @Override
    protected String getInvalidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_airplane_mode_enabled) : null;
    }

    @Override public String getName() {
        return "TestAirplaneModeSystem";
    }

    @Override public boolean isOptional() {
        return true;
    }
}
