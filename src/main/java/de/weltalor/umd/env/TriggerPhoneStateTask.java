package de.weltalor.umd.env;

import android.telephony.PhoneStateListener;

import de.weltalor.umd.util.LogUtils;

/**
 * Internal task to enable and disable the phone state listener of the
 * SubscriptionInfoMonitor owner, when a SubscriptionInfoMonitor event
 * has been received with a subsequent delay.
 *
 */
class TriggerPhoneStateTask implements Runnable {

  /**
   * Parent Subscription info monitor.
   */
  final SubscriptionInfoMonitor monitor;

  /**
   * Parent of the class.
   * @param monitor Parent reference.
   */
  TriggerPhoneStateTask(final SubscriptionInfoMonitor monitor) {
    this.monitor = monitor;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    LogUtils.logVerbose(this.monitor.tag, "Trigger PhoneStateListener");
    // Unregisters with LISTEN_NONE, then registers again for signal strength and service state.
    this.monitor.telephonyRegistry.listen(this.monitor.phoneStateListener
        , PhoneStateListener.LISTEN_NONE);
    this.monitor.telephonyRegistry.listen(this.monitor.phoneStateListener
        , PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
  }
}
