/*
 * Reports VALID only when the SIM state read from a TelephonyControlImpl equals 5 and the
 * environment state machine's overall state includes the telephone-network-available event. The
 * telephony object is created in the constructor and created again in evaluate if it is still
 * null. getSimState falls back to 0 when the object is absent. The invalid text separates a SIM in
 * state 5 without network from any other SIM state.
 */
package de.weltalor.umd.activity.systemvalidation;

import android.app.Activity;

import de.weltalor.umd.R;
import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ValidationContext;

public class SimCardStateTest extends BaseSystemTest {
    private TelephonyControl simInfo;

    public SimCardStateTest(final Activity activity, final ValidationContext context) {
        super(activity, context);
        this.simInfo = createSimInfo();
    }

    @Override
    protected SystemValidationResult evaluate() {
        if (this.simInfo == null) {
            this.simInfo = createSimInfo();
        }

        // INVALID is the default. It is kept when simInfo is null or when reading either state
        // throws.
        SystemValidationResult result = SystemValidationResult.INVALID;
        if (this.simInfo != null) {
            try {
                boolean isSimAvailable = (getSimState() == 5);

                EnvironmentStateMachine statemachine = EnvironmentStateMachine.getInstance();
                long currentState = statemachine.getOverallState();
                boolean isTelephonyConnectionOk = EnvironmentStateEvent.includes(currentState,
                        EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE);

                result = (isSimAvailable && isTelephonyConnectionOk)
                        ? SystemValidationResult.VALID
                        : SystemValidationResult.INVALID;
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable("TestSimCardState", ex.getMessage(), ex);
            }
        }

        return result;
    }

    /**
     * Returns 0 when simInfo is null. Since 0 never equals 5, callers then treat the SIM as
     * unavailable.
     */
    protected int getSimState() {
        return (this.simInfo == null) ? 0 : this.simInfo.getSimState();
    }

    /**
     * Returns a new TelephonyControlImpl while simInfo is null and null otherwise. Both callers in
     * this class invoke it only while simInfo is null.
     */
    protected TelephonyControl createSimInfo() {
        TelephonyControl info = null;

        if (this.simInfo == null) {
            Activity activity = this.activityRef.get();
            info = new TelephonyControlImpl(activity);
        }

        return info;
    }

    @Override
    protected String getInvalidText() {
        Activity activity = this.activityRef.get();
        // With the SIM in state 5, the failure is put down to the missing network event and the
        // telephony-connection text is chosen. Any other SIM state gets the SIM text.
        boolean isSimAvailable = (getSimState() == 5);

        return (activity == null)
                ? null
                : (isSimAvailable)
                        ? activity.getResources().getString(R.string.system_validation_sim_telephony_connection_invalid)
                        : activity.getResources().getString(R.string.system_validation_sim_invalid);
    }

    @Override
    protected String getValidText() {
        Activity activity = this.activityRef.get();

        return (activity == null) ? null : activity.getResources().getString(R.string.system_validation_sim_valid);
    }

    @Override
    public String getName() {
        return "TestSimCardState";
    }
}
