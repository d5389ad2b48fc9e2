package de.weltalor.umd.util;

/**
 * Defines all methods to schedule, cancel and receive the scheduled {@link LockableTimerTask}.
 */
public interface TaskScheduler {

    /**
     * Starts the scheduling of the given task.
     * 
     * @param task
     *            the task that needs to be scheduled
     * @param delayInMilliSeconds
     *            the delay after which the task is executed
     */
    public void schedule(LockableTimerTask task, int delayInMilliSeconds);

    /**
     * Cancels the task that is scheduled in the timer.
     * 
     * @return true when the task was removed or not available at all, false when the tasks cannot be removed
     */
    public boolean cancelTask();

    /**
     * Gets the last set task that is scheduled or null only if a task was never scheduled or all tasks were removed.
     * 
     * @return the last scheduled task; may be null when a task was never created
     */
    public LockableTimerTask getTask();

}
