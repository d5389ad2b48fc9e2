package de.weltalor.umd.layer.app.ui.emergency;

import java.util.TimerTask;

/**
 * This class is a [TimerTask] that triggers an emergency call after a given [duration] in seconds if not stopped.
 *
 * @property duration the initial wait duration for the countdown in seconds
 * @property startTime the timestamp in milliseconds when the countdown started
 *
 * @property triggered `true` if the emergency call was done, `false` otherwise
 * @property elapsedSeconds the current countdown in seconds
 */
final class CountdownTask extends TimerTask {

    /**
     * The countdown and trigger runnables use this activity's handler and views.
     */
    final EmergencyDetectedActivity activity;

    private final long startTime;
    private final long durationSeconds;
    private boolean triggered;
    private long elapsedSeconds;

    /**
     * Constructor.
     *
     * @param activity instance of EmergencyDetectedActivity for easier handler access
     * @param duration the initial wait duration for the countdown in seconds
     * @param startTime the timestamp in milliseconds when the countdown starts
     */
    public CountdownTask(EmergencyDetectedActivity activity, long duration, long startTime) {
        this.activity = activity;
        durationSeconds = duration;
        this.startTime = startTime;
        // Elapsed time counts from the given start time, not from construction, so a countdown
        // that started earlier keeps going. Integer division rounds down: 2999 ms gives 2 s.
        elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000;
        // Shows the countdown at once instead of waiting for the first timer run.
        postCountdownUpdate();
    }

    public static final void setTriggered(CountdownTask task, boolean triggered) {
        task.triggered = triggered;
    }

    public static final boolean isTriggered(CountdownTask task) {
        return task.triggered;
    }

    public static final long getDurationSeconds(CountdownTask task) {
        return task.durationSeconds;
    }

    public static final long getElapsedSeconds(CountdownTask task) {
        return task.elapsedSeconds;
    }


    /**
     * Called each second. Calls the methods necessary to update the UI's count-down and triggers an emergency call
     * when the countdown ends.
     */
    @Override
    public void run() {
        elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
        postCountdownUpdate();
        // Once the duration is reached, every later run posts another trigger. TriggerRunnable's
        // flag makes sure only the first one dismisses the activity.
        if (elapsedSeconds >= durationSeconds) {
            // Trigger emergency call, after dismissing this activity
            EmergencyDetectedActivity.getHandler(this.activity).post(new TriggerRunnable(this));
        }
    }

    /**
     * This method allows updating the UI's elements on the view thread.
     */
    private void postCountdownUpdate() {
        EmergencyDetectedActivity.getHandler(this.activity).post(new UpdateCountdownRunnable(this));
    }

}
