/*
 * Checks the device's connectivity each time the timer runs this task and reports the result as
 * one environment state event. LockableTimerTask.run holds the lock and calls execute only while
 * the task is not cancelled, so runs of one instance never overlap.
 */
package de.weltalor.umd.util;

import android.content.Context;

import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateSource;

/**
 * A {@link LockableTimerTask} that triggers task of {@link EnvironmentStateSource} to dispatches a state event when
 * {@link #execute()} is called.
 */
public class ConnectivityCheckTask extends LockableTimerTask {

    private final AirplaneModeChecker checker;
    private final EnvironmentStateSource stateHandler;
    private Context context;

    public ConnectivityCheckTask(final AirplaneModeChecker connCheck, final EnvironmentStateSource stateHandler,
            boolean repeating, final Context context) {
        super(repeating);
        this.checker = connCheck;
        this.stateHandler = stateHandler;
        this.context = context;
    }

    @Override
    protected void execute() {
        // Order matters: an active data connection is reported even when airplane mode is also on,
        // and airplane mode is only tested when no data connection exists.
        if (checker.isDataConnected(context)) {
            stateHandler.dispatchState(context, EnvironmentStateEvent.DATA_CONNECTION_ACTIVE);
        } else if (checker.isAirplaneModeEnabled(context)) {
            stateHandler.dispatchState(context, EnvironmentStateEvent.AIRPLANE_MODE_ENABLED);
        } else {
            stateHandler.dispatchState(context, EnvironmentStateEvent.DATA_CONNECTION_INACTIVE);
        }
    }

}
