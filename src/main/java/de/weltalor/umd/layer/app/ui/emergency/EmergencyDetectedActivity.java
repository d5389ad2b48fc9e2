/*
 * Shows an emergency countdown. onCreate reads the extras, restores the countdown start, and
 * schedules a CountdownTask on a Timer once per second, starting one second after launch. The task
 * gets the activity, the configured number of seconds and the start time. The public static
 * accessors expose the handler and the remaining-time view for a given activity. dismissActivity
 * is the single exit for both the abort and the call path: it cancels the timer and finishes the
 * activity.
 */
package de.weltalor.umd.layer.app.ui.emergency;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.emergency.EmergencyCallScheduler;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.service.CallMonitoringService;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.vo.CallMonitorSettingsData;
import de.weltalor.umd.vo.CallMonitorSettingsVO;

import java.util.Timer;

/**
 * Counts down after a detected or reported emergency and then calls the number it was given,
 * unless the user aborts first.
 */
public final class EmergencyDetectedActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Created on the main thread that builds the activity, so work posted to it can touch views,
     * which the Timer thread cannot.
     */
    private final Handler handler = new Handler();

    private TextView timeRemainingTextView;

    private Timer timer;

    /**
     * Saved in onSaveInstanceState, so recreating the activity does not restart the countdown.
     */
    private long startTime;

    /**
     * Only decides whether aborting also aborts scheduled emergency calls.
     */
    private boolean callWithData;

    /**
     * Null if the intent has no NumberToCall extra.
     */
    private String numberToCall;

    private EventActivation activation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emergency_detected_activity);
        setupToolbar(false);

        Intent intent = getIntent();
        callWithData = intent.getBooleanExtra("CallWithData", false);
        numberToCall = intent.getStringExtra("NumberToCall");
        // A missing Activation extra gives EventActivation.NONE.
        activation = EventActivation.fromValue(intent.getIntExtra("Activation", EventActivation.NONE.getValue()));

        // a recreated screen keeps counting from the first start
        startTime = savedInstanceState != null
                ? savedInstanceState.getLong("countdownStartTime", System.currentTimeMillis())
                : System.currentTimeMillis();

        timeRemainingTextView = findViewById(R.id.emergency_time_remaining);
        findViewById(R.id.emergency_abort_button).setOnClickListener(this);

        // Each onCreate makes its own Timer, and onDestroy cancels it, so a recreated screen
        // leaves no old ticks running.
        timer = new Timer();
        timer.schedule(new CountdownTask(this,
                getResources().getInteger(R.integer.emergency_countdown_seconds), startTime), 1000L, 1000L);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("countdownStartTime", startTime);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The abort button.
     */
    @Override
    public void onClick(View view) {
        dismissActivity(this, false);
    }

    public static Handler getHandler(EmergencyDetectedActivity activity) {
        return activity.handler;
    }

    public static TextView getTimeRemainingTextView(EmergencyDetectedActivity activity) {
        return activity.timeRemainingTextView;
    }

    /**
     * Ends the countdown. With triggerCall the number is called under call monitoring; otherwise
     * the emergency is aborted.
     */
    public static void dismissActivity(EmergencyDetectedActivity activity, boolean triggerCall) {
        // Cancelled first so no further tick runs. Calling cancel on a Timer that is already
        // cancelled has no effect.
        activity.timer.cancel();

        if (triggerCall) {
            // Call monitoring is started with the alert-call context and the activation before
            // dialling.
            CallMonitorSettingsVO settings = new CallMonitorSettingsData(
                    CallMonitorSettingsVO.CallContext.ALERTCALL, activity.activation).build();
            Intent monitor = new Intent(activity, CallMonitoringService.class);
            monitor.putExtra("callMonitorSettings", settings);
            activity.startService(monitor);

            ActivityHelper.callWithHiddenNumber(activity, activity.numberToCall);
        } else if (activity.callWithData) {
            // Only a screen started with CallWithData also aborts scheduled emergency calls,
            // passing the current time.
            EmergencyCallScheduler.getInstance().abortOlderCalls(System.currentTimeMillis());
        }

        // The activity finishes on both paths.
        activity.finish();
    }
}
