/*
 * Passes when mobile data is connected or connecting. Otherwise it falls back to the state from
 * ActivityHelper.getWifiNetworkState and passes if that one is connected or connecting. Both
 * states are read through the ConnectivityManager fetched in the constructor, and the test fails
 * without it. An error in the mobile check also leads to the fallback, and an error in the
 * fallback leaves the result INVALID.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

/**
 * MobileData test.
 */

public class MobileDataTest extends BaseSystemTest {

    /**
     * Fetched once from the activity; if it is null, evaluate returns INVALID without querying
     * anything.
     */
    private ConnectivityManager connectivityManager;

    public MobileDataTest(Activity activity, ValidationContext setting) {
        super(activity, setting);

        connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected SystemValidationResult evaluate() {

        SystemValidationResult taskResult =  SystemValidationResult.INVALID;

        if (connectivityManager != null) {

            try {

                NetworkInfo.State state = getMobileDataState();

                // CONNECTING counts as success just like CONNECTED, so a connection that is still
                // being set up does not fail the test.
                taskResult = state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING ? SystemValidationResult.VALID : SystemValidationResult.INVALID;

                // in case 'first' connectivity says that there is no mobile data network enabled check the other connectivity
                if (taskResult == SystemValidationResult.INVALID) {

                    // Example: mobile DISCONNECTED with fallback CONNECTED yields VALID, while
                    // both DISCONNECTED yields INVALID.
                    state = getFallbackState();
                    taskResult = state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING ? SystemValidationResult.VALID : SystemValidationResult.INVALID;
                }

            } catch (Exception ex) {

                LogUtils.logErrorWithThrowable("TestMobileNetwork", ex.getMessage(), ex);

                // check fallback
                try {
                    // An exception from getMobileDataState lands here, so the fallback is still
                    // tried. An exception from the first fallback call also lands here, so the
                    // fallback is retried once.
                    NetworkInfo.State fallbackState = getFallbackState();
                    taskResult = fallbackState == NetworkInfo.State.CONNECTED || fallbackState == NetworkInfo.State.CONNECTING ? SystemValidationResult.VALID : SystemValidationResult.INVALID;
                } catch (Exception ex2) {
                    LogUtils.logErrorWithThrowable("TestMobileNetwork", ex2.getMessage(), ex2);
                }
            }
        }

        return taskResult;
    }

    /**
     * Protected, like getFallbackState, so a subclass can supply fixed states.
     */
    protected NetworkInfo.State getMobileDataState() {
        return ActivityHelper.getMobileNetworkState(connectivityManager);
    }

    protected NetworkInfo.State getFallbackState() {
        return ActivityHelper.getWifiNetworkState(connectivityManager);
    }

    @Override protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_mobile_data_enabled) : null;
    }

    @Override protected String getInvalidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_mobile_data_disabled) : null;
    }

    @Override public String getName() {
        return "TestMobileNetwork";
    }
}
