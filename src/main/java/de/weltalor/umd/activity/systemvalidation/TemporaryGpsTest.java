/*
 * Decides whether a temporary GPS alert must be shown and drives a separate view for it. The alert
 * is needed only when the overall environment state maps to LIMITED, both GPS and network
 * providers are enabled and the use-location-for-services setting is true. In that case the result
 * is INVALID, and otherwise VALID. evaluate stores the decision in a field that getInvalidText
 * reads later, so evaluate must run first. The text getters also show or hide the view named by
 * the setting's view id, and no icon is drawn.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.statehandler.EnvironmentStateType;
import de.weltalor.umd.vo.ValidationContext;

public class TemporaryGpsTest extends BaseSystemTest {

    /**
     * Written by evaluate and read by getInvalidText. The base execute reaches both, in that
     * order, while holding its lock.
     */
    private boolean temporaryGpsAlert = false;
    private LocationManager locationManager;
    /**
     * Source of the overall state bits. The three-argument constructor lets a caller inject it,
     * and the two-argument one uses the EnvironmentStateMachine singleton.
     */
    private final EnvironmentStateSource environmentHandler;


    public TemporaryGpsTest(Activity activity, ValidationContext setting, EnvironmentStateSource environmentHandler) {
        super(activity, setting);

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        this.environmentHandler = environmentHandler;
    }

    public TemporaryGpsTest(Activity activity, ValidationContext setting) {
        this(activity, setting, EnvironmentStateMachine.getInstance());
    }

    @Override
    protected SystemValidationResult evaluate() {

        SystemValidationResult taskResult;

        temporaryGpsAlert = isTemporaryGpsAlertNeeded();

        taskResult =  temporaryGpsAlert ? SystemValidationResult.INVALID : SystemValidationResult.VALID;

        return taskResult;
    }

    protected boolean isTemporaryGpsAlertNeeded() {

        boolean temporaryGpsAlert = false;

        // stateFromBits reduces the bit set to one EnvironmentStateType; any state other than
        // LIMITED means no alert.
        final EnvironmentStateType state = EnvironmentStateMachine.stateFromBits(environmentHandler.getOverallState());
        final boolean limited = state == EnvironmentStateType.LIMITED;

        if (limited) {
            final boolean preConditionsFulfilled = isProviderEnabled(LocationManager.GPS_PROVIDER) && isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            final Boolean useLocationForServices = DeviceHelper.getUseLocationForServices(activityRef.get());

            // A null setting counts as not allowed. Example: LIMITED with both providers on but a
            // null setting gives no alert, and the result is VALID.
            final boolean locationAllowed = (useLocationForServices != null) ? useLocationForServices : false;

            temporaryGpsAlert = preConditionsFulfilled && locationAllowed;
        }

        return temporaryGpsAlert;
    }

    private boolean isProviderEnabled(String provider) {
        if (provider != null && locationManager != null && locationManager.isProviderEnabled(provider)) {
            return true;
        }

        return false;
    }

    @Override protected String getValidText() {
        // Side effect: a VALID result hides the alert view, and returning null leaves the text
        // view without text.
        setViewVisibility(View.GONE);
        return null;
    }

    private void setViewVisibility(int visible) {
        Activity activity = activityRef != null && activityRef.get() != null ? activityRef.get() : null;
        // Does nothing when there is no setting, no view id or no live activity.
        if (getSetting() != null && getSetting().getViewId() != null && activity != null) {
            activityRef.get().findViewById(getSetting().getViewId()).setVisibility(visible);
        }
    }

    @Override protected String getInvalidText() {

        setViewVisibility(View.VISIBLE);

        Context context = null;
        final StringBuilder builder = new StringBuilder();

        if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get().getApplicationContext();
        }

        // The builder stays empty when the alert flag is false or the context is gone, so the text
        // is then an empty string rather than null.
        if (context != null && temporaryGpsAlert) {
            builder.append(context.getString(R.string.system_validation_temporary_gps_alert));
        }

        return builder.toString();

    }

    @Override public String getName() {
        return "VerifyAdditionalContent";
    }

    /**
     * Replaces the base icon update, so neither the accept nor the cancel icon is drawn.
     */
    @Override
    protected void updateIcon(boolean valid) {
        // no icon for this test
    }
}
