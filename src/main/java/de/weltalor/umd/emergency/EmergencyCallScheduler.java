/*
 * Singleton that turns emergency events into started EmergencyCall objects and opens the emergency
 * activity for direct number calls. scheduleCall holds a lock while it checks a 20-second
 * cooldown, which manual events skip, and the current account's ACTIVE status. It then builds the
 * call from the default factories, queues it and starts it, and shows a warning notification if
 * that fails. lastCallTime, in System.nanoTime units with 0 meaning unset, is shared by
 * scheduleCall, isCallInProgress and the reset methods. abortOlderCalls removes queued calls older
 * than a given time, and clone is refused.
 */
package de.weltalor.umd.emergency;

import android.content.Context;
import android.content.Intent;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.layer.app.ui.emergency.EmergencyDetectedActivity;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.UserAccountStatus;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EmergencyCallScheduler implements Cloneable {
    /**
     * Nanosecond timestamp of the last scheduleCall attempt. A value of 0 means no recent call and
     * makes the cooldown count as elapsed.
     */
    private volatile long lastCallTime;
    /**
     * Holds calls that were started and not yet aborted. scheduleCall offers under the
     * ReentrantLock, while abortOlderCalls iterates under the object monitor.
     */
    private final Queue pendingCalls;
    private final Lock lock;

    EmergencyCallScheduler() {
        this.lastCallTime = 0;
        this.pendingCalls = new ConcurrentLinkedQueue();
        this.lock = new ReentrantLock();
    }

    public static EmergencyCallScheduler getInstance() {
        return EmergencyCallSchedulerHolder.instance;
    }

    public void scheduleCall(final EmergencyEvent event, final Context context) {
        this.lock.lock();
        try {
            // A null context returns early. The finally block still releases the lock, and
            // lastCallTime stays unchanged.
            if (context == null) {
                return;
            }

            // The cooldown is in seconds and is compared against whole elapsed seconds in
            // isCooldownElapsed.
            long delay = 20L;
            // Manual calls are always allowed, others only once the cooldown has elapsed.
            boolean isIgnoredCall = (event.getEventActivation() == EventActivation.MANUAL)
                    ? false
                    : !isCooldownElapsed(this.lastCallTime, delay);
            boolean callAllowed = !isIgnoredCall;

            if (callAllowed && isUserActive(context)) {
                try {
                    final EmergencyRecordFactory sender = new DefaultEmergencyRecordFactory(context);
                    final EmergencyRequestFactory callHandler =
                            new DefaultEmergencyRequestFactory(context);
                    final EmergencyDataSource logger = new DefaultEmergencyDataSource(context);
                    final EmergencyRequestSender responder =
                            new DefaultEmergencyRequestSender(context);

                    EmergencyCall call = new EmergencyCallBuilder(context)
                            .setEvent(event)
                            .setSender(sender)
                            .setLogger(logger)
                            .setCallHandler(callHandler)
                            .setResponder(responder)
                            .setEnvironmentState(EnvironmentStateMachine.getInstance())
                            .build();
                    // The call is queued before it starts, so abortOlderCalls can already find it
                    // while it is starting.
                    this.pendingCalls.offer(call);
                    call.start();
                } catch (Exception ex) {
                    LogUtils.logErrorWithThrowable("EmergencyCallScheduler",
                                                   ex.getMessage(), ex);

                    // tell the user that the emergency call could not be sent.
                    String message = context.getString(R.string.emergency_critical_not_send_header);
                    String description =
                            context.getString(R.string.emergency_critical_not_send_message);

                    ServiceRegistry.INSTANCE.getNotificationService()
                            .showWarningNotification(context, message, description);
                }
            }

            // This runs after every attempt that gets past the null-context check, including
            // ignored calls, inactive users and failed builds. Repeated automatic events therefore
            // keep pushing the cooldown forward.
            this.lastCallTime = System.nanoTime();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Any exception from the account lookup is logged and counted as an inactive user, so no call
     * starts.
     */
    private boolean isUserActive(final Context context) {
        boolean result = false;

        try {
            UserAccount account = DataAccessHelper.getCurrentUserAccount(context);
            result = account != null
                    && account.getAccountStatus() == UserAccountStatus.ACTIVE;
        } catch (Exception ex) {
            LogUtils.logError("EmergencyCallScheduler", ex.getMessage());
        }

        return result;
    }

    public final void callNationalNumber(
            final EventActivation activation, final EventType type, final Context context) {
        startCall(context, true,
                context.getResources().getString(R.string.national_call_number),
                activation, type);
    }

    public final void callInternationalNumber(final EventType type, final Context context) {
        startCall(context, true,
                context.getResources().getString(R.string.international_call_number),
                EventActivation.MANUAL, type);
    }

    /**
     * Passes false as the reachability flag, unlike the other two number calls.
     */
    public final void callUnsupportedInternationalNumber(final EventType type, final Context context) {
        startCall(context, false,
        context.getResources().getString(R.string.international_call_number_unsupported_foreign_countries),
        EventActivation.MANUAL, type);
    }

    /**
     * Direct number calls skip both the cooldown and the queue. They need only an active account,
     * and they pass the number, the reachability flag as CallWithData and the event type value to
     * EmergencyDetectedActivity.
     */
    private void startCall(final Context context,
                           final boolean isReachable,
                           final String callNumber,
                           final EventActivation activation,
                           final EventType type) {

        if (!isUserActive(context)) {
            return;
        }

        Intent intent = createCallIntent(activation, context);
        intent.putExtra("CallWithData", isReachable);
        intent.putExtra("NumberToCall", callNumber);
        intent.putExtra("EventType", type.getValue());
        context.startActivity(intent);
    }

    private Intent createCallIntent(final EventActivation activation, final Context context) {
        Intent intent = new Intent(context, EmergencyDetectedActivity.class);
        // NEW_TASK lets a non-activity context start the activity. The reorder flag brings an
        // existing instance to the front instead of stacking another one.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("Activation", activation.getValue());
        return intent;
    }

    /**
     * A value of 0 counts as elapsed. Otherwise the nanosecond difference is cut down to whole
     * seconds and must exceed delay strictly: with delay 20, 20.9 s gives 20 and is not elapsed,
     * while 21 s gives 21 and is elapsed.
     */
    private boolean isCooldownElapsed(long lastCall, final long delay) {
        boolean isElapsed = false;
        long currentTime = System.nanoTime();
        boolean isInitialValue = (lastCall == 0);

        if (isInitialValue) {
            isElapsed = true;
        } else {
            long elapsedTime = (currentTime - lastCall) / 1000000000L;
            isElapsed = delay < elapsedTime;
        }

        return isElapsed;
    }

    /**
     * Aborts the pending emergency calls started before a given time and resets the last
     * call time.
     *
     * @param   time
     *          Calls older than this timestamp are aborted.
     */
    public synchronized void abortOlderCalls(long time) {
        try {
            Iterator iterator = this.pendingCalls.iterator();
            while (iterator.hasNext()) {
                EmergencyCall call = (EmergencyCall) iterator.next();
                // Calls whose getCallTime is below time are aborted with that time and removed.
                // The concurrent queue's iterator does not fail when an element is removed during
                // the loop.
                if (call != null && call.getCallTime() < time) {
                    call.abort(time);
                    this.pendingCalls.remove(call);
                }
            }

            // lastCallTime is reset even when nothing was aborted, unless the loop threw. The next
            // automatic event is then not held back by the cooldown.
            resetLastCallTime();
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable("EmergencyCallScheduler", ex.getMessage(), ex);
        }
    }

    public synchronized void resetLastCallTime() {
        this.lastCallTime = 0;
    }

    public synchronized boolean isCallInProgress() {
        // True only inside the cooldown after a recorded call. A value of 0 means no call, and
        // once more than 20 whole seconds have passed the result turns false.
        return this.lastCallTime != 0
                && !isCooldownElapsed(this.lastCallTime, 20L);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Illegal access to the singleton.");
    }
}
