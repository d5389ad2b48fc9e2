package de.weltalor.umd.util;

import java.util.Timer;

/**
 * Schedules a Timer task that is used within the application.
 *
 */
public class TimerTaskScheduler implements TaskScheduler {

	/**
	 * The currently scheduled task
	 */
	private LockableTimerTask task;
	/**
	 * The timer that will be used for scheduling tasks
	 */
	private final Timer timer = new Timer();

    @Override
    public void schedule(LockableTimerTask task, int delay) {
        if (task != null) {
            // Only the latest task is kept, so cancelTask reaches this one and not any task
            // scheduled earlier.
            this.task = task;
            timer.schedule(this.task, delay);
        }
    }

    @Override
    public boolean cancelTask() {
        if (task != null) {
            task.cancelAndWait();
            // purge removes cancelled tasks from the timer queue; the method returns true in every
            // case.
            timer.purge();
            task = null;
        }
        return true;
    }

    @Override
    public LockableTimerTask getTask() {
        return this.task;
    }

}
