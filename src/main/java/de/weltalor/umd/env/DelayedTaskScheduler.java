package de.weltalor.umd.env;

import android.content.Context;

import java.util.Timer;

import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.AirplaneModeChecker;
import de.weltalor.umd.util.ConnectivityCheckTask;

/**
 * Simple scheduler abstraction used by the {@link SystemEnvironmentGuardian}
 * to schedule delay tasks.
 *
 */
class DelayedTaskScheduler {

  /**
   * Timer object on which this instance operates.
   */
  private final Timer timer;

  /**
   * Task currently pending or executed.
   */
  private ConnectivityCheckTask pendingTask = null;

  /**
   * Default constructor.
   */
  public DelayedTaskScheduler() {
    // One timer thread per scheduler, reused by every task it schedules.
    this.timer = new Timer();
  }

  /**
   * Schedules a new task.
   * @param remoter Airplane mode checker passed to the task.
   * @param callback Callback passed to the task.
   * @param airplaneState Airplane mode state passed to the task.
   * @param delay Ammount of delay time to relax the check.
   * @param context Context passed to the task.
   */
  public void schedule(final AirplaneModeChecker remoter
      , final EnvironmentStateSource callback
      , final boolean airplaneState, final long delay, final Context context) {

    // An earlier task that is still scheduled stays scheduled. Its reference is replaced, so a
    // later cancel() reaches only this newest task.
    this.pendingTask = new ConnectivityCheckTask(remoter, callback, airplaneState, context);
    this.timer.schedule(this.pendingTask, delay);
  }

  /**
   * Cancels the current task.
   * @return <code>true</code> if the pending tasks is cancelled or
   *         if there is currently no pending task.
   */
  public boolean cancel() {

    if(this.pendingTask != null) {
      this.pendingTask.cancelAndWait();
      // Removes cancelled tasks from the timer queue.
      this.timer.purge();
      this.pendingTask = null;
    }

    // Always true; nothing here can report a failed cancellation.
    return true;
  }
}
