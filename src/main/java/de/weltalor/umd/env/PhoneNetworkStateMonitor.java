package de.weltalor.umd.env;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.TaskScheduler;
import de.weltalor.umd.util.TelephonyStateTask;
import de.weltalor.umd.util.TimerTaskScheduler;

/**
 * The PhoneStateListener calls callback methods when events regarding the state
 * of a telephony connection and of a network change. Whenever any of these events
 * occurs, a {@link EnvironmentStateEvent} is created internally and pass through
 * to the {@link EnvironmentStateMachine}.
 *
 */
public class PhoneNetworkStateMonitor extends PhoneStateListener {

  /**
   * Lastly sent mobile network state.
   */
  private static ServiceState lastServiceState;

  /**
   * The owner / current context.
   */
  private final Context context;

  /**
   * Scheduler to delay service state update events.
   */
  private final TaskScheduler scheduler;

  /**
   * Creates a new {@link PhoneNetworkStateMonitor} with the given
   * context.
   * @param context Parent object / context within which this object
   *                will be or is executed.
   */
  public PhoneNetworkStateMonitor(final Context context) {
    // Uses the default timer scheduler; the two-argument constructor accepts a substitute.
    this(context, new TimerTaskScheduler());
  }

  /**
   * Creates a new {@link PhoneNetworkStateMonitor} with the given
   * context.
   * @param context Parent object / context within which this object
   *                will be or is executed.
   * @param scheduler Scheduler to delay the state update delivery
   *                  to the state machine and avoid by high frequency
   *                  state updates.
   */
  public PhoneNetworkStateMonitor(final Context context, final TaskScheduler scheduler) {
    this.context = context;
    this.scheduler = scheduler;
  }

  /* (non-Javadoc)
   * @see android.telephony.PhoneStateListener#onSignalStrengthsChanged
   *      (android.telephony.SignalStrength)
   */
  @Override
  public void onSignalStrengthsChanged(final SignalStrength signalStrength) {

    super.onSignalStrengthsChanged(signalStrength);
    final Bundle ntEventData = new Bundle();
    // Signal strength is dispatched at once on every callback, without the delay used for service
    // state.
    ntEventData.putParcelable("SignalStrength", signalStrength);

    EnvironmentStateMachine.getInstance()
                           .dispatchState(this.context, ntEventData
                                        , EnvironmentStateEvent.NETWORK_SIGNAL_STRENGTH_UPDATE);
  }

  /* (non-Javadoc)
   * @see android.telephony.PhoneStateListener#onServiceStateChanged
   *      (android.telephony.ServiceState)
   */
  @Override
  public void onServiceStateChanged(final ServiceState state) {

    super.onServiceStateChanged(state);

    if(state != null) {

      // Logging runs before lastServiceState is updated, so it compares against the previous
      // state.
      this.logServiceStateChange(this.context, state);

      if(state.getState() == ServiceState.STATE_IN_SERVICE) {
        this.reportServiceState(state);
      }
      /**
       * A state other than in service is only reported if there was no
       * previous state or the previous state was in service.
       */
      else if(null == lastServiceState
              || lastServiceState.getState() == ServiceState.STATE_IN_SERVICE) {
        this.reportServiceState(state);
      }

      // lastServiceState is static, so this suppression spans every instance of the monitor.
      lastServiceState = state;
    }
  }

  /**
   * Logs the last mobile network service state change.
   * @param context Application context.
   * @param state New current state.
   */
  private void logServiceStateChange(final Context context
                                   , final ServiceState state) {

    // With no previous state the start counts as out of service, so the first in-service state can
    // trigger the country lookup.
    final int lastState = lastServiceState != null
                          ? lastServiceState.getState() : ServiceState.STATE_OUT_OF_SERVICE;

    final int newState = state.getState();

    /* Regular getState code: ServiceState.STATE_IN_SERVICE 0 | ServiceState.STATE_OUT_OF_SERVICE 1 */
    final String logMessage = "Cellular state changed from "
                              + lastState + " to " + newState;

    LogUtils.logVerbose("PhoneNetworkStateMonitor", logMessage);

    /**
     * If the mobile network becomes available again while GPS is disabled,
     * the country is determined by the provider country code.
     */
    if((lastState == ServiceState.STATE_OUT_OF_SERVICE
        || lastState == ServiceState.STATE_POWER_OFF)
        && (newState == ServiceState.STATE_IN_SERVICE
            || newState == ServiceState.STATE_EMERGENCY_ONLY)

        && EnvironmentStateEvent.includes(EnvironmentStateMachine
                                          .getInstance().getOverallState()
                                          , EnvironmentStateEvent.GPS_LOCATION_DISABLED)) {

      LogUtils.logVerbose("PhoneNetworkStateMonitor",
                                    "GPS is disabled. App country state will be determined by"
          + " prodiver country code.");

      CountryIdentifier.getInstance()
                       .onProviderCountryChanged(context);
    }
  }

  /**
   * Reports the new state to the EnvironmentStateMachine.
   * @param phoneState New changed telephony state.
   */
  private final void reportServiceState(final ServiceState phoneState) {

    if(phoneState.getState() == ServiceState.STATE_IN_SERVICE) {
      this.scheduleStateUpdate(phoneState, true);
    }
    else {
      this.scheduleStateUpdate(phoneState, false);
    }
  }

  /**
   * Schedules the state activated task for the service state entry handling.
   * @param state Current telephony state object.
   */
  private void scheduleStateUpdate(final ServiceState state, final boolean stateActivation) {

    /**
     * A new task is scheduled if there is no task yet, or if the pending
     * task has a different state and could be cancelled.
     */
    boolean taskScheduledOnCancellationOnly =
                    this.scheduler.getTask() == null
                    || this.scheduler.getTask().isRepeating() != stateActivation
                         && this.scheduler.cancelTask();


    // The condition reads a || (b && c). With no task, a new one is scheduled. A task whose
    // isRepeating differs from stateActivation is replaced only if cancelTask succeeds. A task
    // with the same value stays, and nothing is added.
    if(taskScheduledOnCancellationOnly) {
      // In-service updates fire after 100 ms and all others after 10000 ms. A drop that recovers
      // within ten seconds can therefore be cancelled before it is reported.
      this.scheduler.schedule(new TelephonyStateTask(state, stateActivation, this.context)
                            , stateActivation ? 100 : 10000);
    }
  }
}
