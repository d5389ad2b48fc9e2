/*
 * Turns a telephony ServiceState captured at construction into environment state events each time
 * the timer runs the task.
 */
package de.weltalor.umd.util;

import android.content.Context;
import android.telephony.ServiceState;

import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;

/**
 * A {@link LockableTimerTask} that triggers task of {@link EnvironmentStateSource} to
 * dispatches the service state of the current connection.
 */
public class TelephonyStateTask extends LockableTimerTask {

    private final TelephonyControl environmentMonitor;
    private final EnvironmentStateSource stateHandler;
    /**
     * Snapshot taken once; a repeating task re-dispatches this same state on every run rather than
     * querying the current one.
     */
    private final ServiceState serviceState;
    private final Context context;

    /**
     * Convenience constructor that uses the shared EnvironmentStateMachine instance as the state
     * handler and a new TelephonyControlImpl built from the same context.
     */
    public TelephonyStateTask(final ServiceState serviceState, boolean isRepeating, final Context context) {
        this(EnvironmentStateMachine.getInstance(), new TelephonyControlImpl(context), serviceState, isRepeating, context);
    }

    public TelephonyStateTask(final EnvironmentStateSource stateHandler, final TelephonyControl environmentMonitor,
            final ServiceState serviceState, boolean isRepeating, final Context context) {
        super(isRepeating);
        this.stateHandler = stateHandler;
        this.environmentMonitor = environmentMonitor;
        this.serviceState = serviceState;
        this.context = context;
    }

    @Override
    protected void execute() {
        handleServiceState(serviceState);
    }

    /**
     * A null state dispatches nothing. Only STATE_IN_SERVICE reports network available plus
     * SIM_VALID in one dispatchStates call; every other state, such as out of service or emergency
     * only, reports TELEPHONE_NETWORK_NOT_AVAILABLE.
     */
    private void handleServiceState(ServiceState serviceState) {
        if (serviceState != null) {
            if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                stateHandler.dispatchStates(context, EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE,
                        EnvironmentStateEvent.SIM_VALID);
            } else {
                stateHandler.dispatchState(context, EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE);
            }
        }
    }
}
