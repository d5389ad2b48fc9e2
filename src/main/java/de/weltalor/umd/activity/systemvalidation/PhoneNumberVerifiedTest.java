/*
 * Checks whether the environment state machine's overall state includes the phone-number-validated
 * event and reports VALID or INVALID. It also supplies the status text for each result from string
 * resources. An error while reading the state is logged and leaves the result INVALID.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

public class PhoneNumberVerifiedTest extends BaseSystemTest {

    public PhoneNumberVerifiedTest(final Activity activity, final ValidationContext context) {
        super(activity, context);
    }

    @Override
    protected SystemValidationResult evaluate() {
        // INVALID is the default so that an exception thrown inside the try block still yields a
        // definite result.
        SystemValidationResult result = SystemValidationResult.INVALID;

        try {
            EnvironmentStateMachine statemachine = EnvironmentStateMachine.getInstance();
            long currentState = statemachine.getOverallState();
            result = (EnvironmentStateEvent.includes(currentState,
                    EnvironmentStateEvent.PHONE_NUMBER_VALIDATED))
                    ? SystemValidationResult.VALID
                    : SystemValidationResult.INVALID;
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestPhoneNumberVerified", ex.getMessage(), ex);
        }

        return result;
    }

    @Override
    protected String getInvalidText() {
        // activityRef.get() can return null, and then null text is returned instead of reading
        // resources.
        Activity activity = activityRef.get();

        return (activity == null) ? null : activity.getResources().getString(R.string.system_validation_phone_number_validation_invalid);
    }

    @Override
    protected String getValidText() {
        Activity activity = activityRef.get();

        return (activity == null) ? null : activity.getResources().getString(R.string.system_validation_phone_number_validation_valid);
    }

    @Override
    public String getName() {
        // Same string as the log tag used in evaluate.
        return "TestPhoneNumberVerified";
    }
}
