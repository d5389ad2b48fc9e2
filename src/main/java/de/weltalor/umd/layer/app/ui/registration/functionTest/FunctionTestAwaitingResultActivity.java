/*
 * Waits for the function test result by polling push messages. A PushMessagePollTask is posted on
 * the handler at once, and its answers arrive through handle or handleError on this
 * GetPushMessagesCallback. A matching result ends polling; otherwise the next poll is posted 15
 * seconds later, and the third miss counts as failure. showResult stores the activation and
 * validation state, tells the environment state machine, and opens the positive or negative result
 * screen.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import de.weltalor.umd.R;
import de.weltalor.umd.accessory.sensor.AccessoryCommunicationManager;
import de.weltalor.umd.layer.app.ui.AbstractActivity;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.model.network.response.PushMessageListResponse;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.model.push.PushMessage;
import de.weltalor.umd.layer.model.push.PushMessageCode;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FunctionTestAwaitingResultActivity extends AbstractActivity implements GetPushMessagesCallback {
    public static final FunctionTestAwaitingResultCompanion Companion = new FunctionTestAwaitingResultCompanion(null);
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity; every
     * poll and the cleanup in onDestroy go through it.
     */
    private final Handler handler;
    /**
     * Counts failed or empty polls; it is never reset within this activity.
     */
    private int pollCount;
    private PushMessagePollTask pollRunnable;

    public FunctionTestAwaitingResultActivity() {
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.function_test_awaiting_result);
        this.setupToolbar(false);
        View progressBarView = this.findViewById(R.id.toolbar_progress_bar);
        ProgressBar progressBar = (ProgressBar) progressBarView;
        progressBar.setVisibility(View.VISIBLE);
        this.pollRunnable = new PushMessagePollTask(this.getApplicationContext(), this);

        // A delay of 0 queues the first poll right after onCreate instead of running it inline.
        this.handler.postDelayed(this.pollRunnable, 0L);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued poll so it cannot run against a finished screen.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void handle(GetPushMessagesRequest request, PushMessageListResponse response) {
        // Each result message must carry this account id to count.
        String number = ServiceLocator.Companion.getData().getAccountId();
        PushMessage[] messages = response.getMessages();
        int index = 0;
        int count = messages.length;
        long latestMessageTime = 0L;

        boolean testSuccessful;
        boolean isFound = false;
        for (testSuccessful = false; index < count; ++index) {
            PushMessage message = messages[index];
            // Only a result for this account counts
            if (message.getMessageCode() == PushMessageCode.FUNCTIONAL_TEST_RESULT && Intrinsics.areEqual(number, message.getAccountId())) {
                // Any match stops further queued polls, even before this message's fields are
                // checked.
                this.handler.removeCallbacksAndMessages(null);

                // Only the newest result for this account counts
                if (message.getTestSuccessful() != null && message.getMessageTime() != null && latestMessageTime < message.getMessageTime()) {
                    testSuccessful = message.getTestSuccessful();
                    Long messageTime = message.getMessageTime();

                    latestMessageTime = messageTime;
                }

                isFound = true;
            }
        }

        if (isFound) {
            this.showResult(testSuccessful);
        } else {
            // A reply with no matching message counts as a miss, just like a request error.
            this.scheduleNextPoll();
        }
    }

    @Override
    public void handleError(BaseRequest request, RequestErrorInfo errorResponse) {
        LogUtils.logError("FunctionTestAwaitingResultActivity", "Error retrieving the push messages: " + errorResponse.describeError(this));
        // Request errors are retried like empty answers and use up the same three attempts.
        this.scheduleNextPoll();
    }

    private void scheduleNextPoll() {
        // A poll that answers after this screen is gone schedules nothing.
        if (this.isDestroyed()) {
            return;
        }
        ++this.pollCount;
        // Trace: the first poll runs at once. The first two misses raise the count to 1 and then
        // 2, and each posts a poll 15000 ms later. The third miss reaches 3 and reports failure,
        // so at most three polls run over about 30 seconds.
        if (this.pollCount >= 3) {

            this.showResult(false);
        } else {

            long delayMillis = 15000L;
            this.handler.postDelayed(this.pollRunnable, delayMillis);
        }
    }

    private void showResult(boolean testSuccessful) {
        FunctionTestAwaitingResultActivity activity;
        Intent intent;
        if (testSuccessful) {
            // Success marks the activation state positive and the mobile number verified before
            // the state machine is told.
            ServiceLocator.Companion.getData().setActivationState(ActivationState.FUNCTION_TEST_POSITIVE_RESULT);
            ServiceLocator.Companion.getData().setMobileNumberValidationState(MobileNumberValidationState.VERIFIED);

            activity = this;
            EnvironmentStateMachine stateMachine = EnvironmentStateMachine.getInstance();
            Context applicationContext = this.getApplicationContext();

            stateMachine.dispatchState(applicationContext, EnvironmentStateEvent.PHONE_NUMBER_VALIDATED);

            intent = new Intent(this, FunctionTestPositiveResultActivity.class);
        } else {
            ServiceLocator.Companion.getData().setActivationState(ActivationState.FUNCTION_TEST_NEGATIVE_RESULT);
            ServiceLocator.Companion.getData().setMobileNumberValidationState(MobileNumberValidationState.NOT_VERIFIED);

            activity = this;
            EnvironmentStateMachine stateMachine = EnvironmentStateMachine.getInstance();
            Context applicationContext = this.getApplicationContext();

            stateMachine.dispatchState(applicationContext, EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED);

            // Only the failure path notifies the accessory communication manager.
            AccessoryCommunicationManager.getInstance().onFunctionTestFailed();
            intent = new Intent(this, FunctionTestNegativeResultActivity.class);
        }

        activity.startActivity(intent);
        // This screen finishes after starting the result screen, so back does not return to the
        // waiting screen.
        this.finish();
    }
}
