/*
 * Writes the countdown's remaining seconds into the activity's time-remaining text view;
 * CountdownTask posts it to the activity's handler, so the text is set on that handler's thread.
 */
package de.weltalor.umd.layer.app.ui.emergency;

import de.weltalor.umd.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

final class UpdateCountdownRunnable implements Runnable {

    final CountdownTask task;

    @Override
    public final void run() {
        long remaining = CountdownTask.getDurationSeconds(task) - CountdownTask.getElapsedSeconds(task);
        // Remaining is duration minus elapsed, e.g. 30 − 12 = 18; once elapsed passes the duration
        // the value turns negative and the text keeps its last shown value.
        if (remaining >= 0) {
            // Update remaining countdown
            String countdown = String.valueOf(remaining);
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = task.activity.getResources()
                    .getString(R.string.accident_detection_automatic_triggered_countdown);
            Intrinsics.checkExpressionValueIsNotNull(format, "resources.getString(R.st…atic_triggered_countdown)");
            Object[] objArray = new Object[] {countdown};
            String infoString = String.format(format, Arrays.copyOf(objArray, objArray.length));
            EmergencyDetectedActivity.getTimeRemainingTextView(task.activity).setText(infoString);
        }
    }

    UpdateCountdownRunnable(CountdownTask task) {
        this.task = task;
    }

}
