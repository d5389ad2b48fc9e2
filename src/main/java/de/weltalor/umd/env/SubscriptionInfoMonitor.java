package de.weltalor.umd.env;

import android.content.Context;
import android.os.Handler;
import android.telephony.SubscriptionManager;

import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.util.LogUtils;

/**
 * Handles the SubsciptionsManagers' changes to trigger re-management of the
 * phone state listeners. They are re-established when the subscription
 * info changes.
 *
 */
public class SubscriptionInfoMonitor extends SubscriptionManager.OnSubscriptionsChangedListener {

  /**
   * Registry object to listen to the telephony events.
   */
  final TelephonyControl telephonyRegistry;

  /**
   * Listener object which receives telephone network state change events and
   * forwards the event message parameters to the state machine.
   */
  final PhoneNetworkStateMonitor phoneStateListener;

  /**
   * Handler to post the {@link TriggerPhoneStateTask} with a delay.
   */
  private final Handler handler = new Handler();

  /**
   * Runnable created by this outer class to be passed to the
   * Handler, which in turn schedules and invokes the task after a certain
   * delay => @see {@link #onSubscriptionsChanged()}.
   */
  private final Runnable triggerTask;

  /**
   * Tag set by the OuterClass.
   */
  String tag = SubscriptionInfoMonitor.class.getSimpleName();

  /**
   * Creates a new {@link SubscriptionInfoMonitor} with the given context.
   * @param parent Parent environment or context.
   */
  public SubscriptionInfoMonitor(final Context parent) {
    super();
    this.telephonyRegistry = new TelephonyControlImpl(parent);
    this.phoneStateListener = new PhoneNetworkStateMonitor(parent);
    this.triggerTask = new TriggerPhoneStateTask(this);
  }

  /**
   * Schedules an update task to the underlying Handlers Message queue.
   */
  @Override
  public void onSubscriptionsChanged() {
    LogUtils.logVerbose(this.tag, "onSubscriptionsChanged");
    // new Handler() binds to the looper of the constructing thread. Each change posts the same
    // task again without removing earlier posts, so every change within 5000 ms causes its own
    // run.
    this.handler.postDelayed(this.triggerTask, 5000);
    super.onSubscriptionsChanged();
  }
}
