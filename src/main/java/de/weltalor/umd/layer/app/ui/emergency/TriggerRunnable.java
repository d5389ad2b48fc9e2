package de.weltalor.umd.layer.app.ui.emergency;

/**
 * Runs on the activity's handler. It dismisses the activity only if no earlier instance has
 * already set the triggered flag.
 */
final class TriggerRunnable implements Runnable {

    final CountdownTask task;

    @Override
    public final void run() {
        if (!CountdownTask.isTriggered(task)) {
            // if not triggered yet, dismiss the activity and trigger emergency call
            EmergencyDetectedActivity.dismissActivity(task.activity, true);
        }
        // marks the task as triggered so later runs do not trigger again
        CountdownTask.setTriggered(task, true);
    }

    TriggerRunnable(CountdownTask task) {
        this.task = task;
    }
}
