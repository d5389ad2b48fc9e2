/*
 * Passes when the SENSOR_CONNECTED bit is set in the environment state machine's overall state,
 * and fails when the bit is clear or reading it throws. isApplicable returns false, so under the
 * SystemTest contract the test reports that it does not have to be tested. The evaluation and text
 * flow are otherwise the same as in the base class.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

/**
 * SensorConnection Test
 *
 */
public class SensorConnectionTest extends BaseSystemTest {

    public SensorConnectionTest(Activity activity, ValidationContext setting) {
        super(activity, setting);
    }

    @Override
    protected SystemValidationResult evaluate() {

        // The INVALID default covers the exception path, which is only logged.
        SystemValidationResult taskResult =  SystemValidationResult.INVALID;

        try {
            final boolean sensorConnected = isSensorConnected();
            taskResult = sensorConnected ? SystemValidationResult.VALID : SystemValidationResult.INVALID;

        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("TestBlueToothSensorConnection", ex.getMessage(), ex);
        }

        return taskResult;
    }

    /**
     * Reads one snapshot of the overall state bits; protected, so a subclass can replace the
     * check.
     */
    protected boolean isSensorConnected() {
        return EnvironmentStateEvent.includes(EnvironmentStateMachine.getInstance().getOverallState(), EnvironmentStateEvent.SENSOR_CONNECTED);
    }

    @Override protected String getValidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_sensor_connected) : null;
    }

    @Override protected String getInvalidText() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getResources().getString(R.string.system_validation_sensor_disconnected) : null;
    }

    @Override public String getName() {
        return "TestBlueToothSensorConnection";
    }

    @Override public boolean isApplicable() {
        return false;
    }
}
