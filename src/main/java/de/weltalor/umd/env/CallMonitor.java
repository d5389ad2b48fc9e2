package de.weltalor.umd.env;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import de.weltalor.umd.R;
import de.weltalor.umd.emergency.EmergencyCallScheduler;
import de.weltalor.umd.env.control.AudioControl;
import de.weltalor.umd.env.control.AudioControlImpl;
import de.weltalor.umd.layer.app.ui.emergency.EmergencyCallResultActivity;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.CallMonitorSettingsVO;
import de.weltalor.umd.vo.CallMonitorSettingsVO.CallContext;

/**
 * <p>
 * Monitors telephone / call states to check the expected behavior /
 * finalization of an outgoing test or alert call. This class is repsonsible
 * for both of these possible call contexts since they have a similar
 * sequence of start, connected and end/disconnected call state.</p>
 * <p>
 * The CallContext is part of the {@link CallMonitorSettingsVO} object
 * together with the {@link EventActivation} mode and the minimum
 * call duration.</p>
 * <p>The result of a test call is checked by the minimum call duration.</p>
 */
public class CallMonitor extends PhoneStateListener {

  /**
   * Context.
   */
  private Context context;

  /**
   * Settings / context of the call monitor (alert via test call).
   */
  private CallMonitorSettingsVO settings;

  /**
   * Set to true when the call was successfully established to
   * determine call end deliberately reported through telephony
   * provider.
   */
  private boolean callActive = false;

  /**
   * The monitor shall not await multiple call completed events. Therefore
   * {@link #actionPerformed} is set after an event handler was invoked and
   * adds no further simultaneous resources as long as the {@link CallMonitor}
   * is alive.
   */
  private boolean actionPerformed = false;

  /**
   * The saved voice call stream volume of the device if it is necessary
   * to manually set the volume for the call monitor.
   */
  private int savedVolume = -1;

  /**
   * Flag on whether manually activated audio sensors shall be disabled again
   */
  private boolean sensorsActivated = false;

  /**
   * Set once the audio settings were adjusted to prevent a repeated
   * adjustment.
   */
  private boolean sensorsDisabled = false;

  /**
   * Recording call start time.
   */
  private long callStartTime = 0;

  /**
   * Control logic for audio related procedures in combination with the
   * active test call. Mockable.
   */
  private AudioControl sensors;

  /**
   * Creates a new {@link CallMonitor} to check whether
   * the appropriate call results / actions were completed or not.
   * @param context Activity context from via the test call was initiated.
   *                This parameter must not be <code>null</code>.
   * @param settings Settings containing the expected result of the test
   *                 call.
   * @throws IllegalArgumentException if context or call context is
   *                                  <code>null</code>.
   */
  public CallMonitor(final Context context,
                     final CallMonitorSettingsVO settings) {
    // Builds the default audio control from the same context; the three-argument constructor
    // accepts a substitute.
    this(context, settings, new AudioControlImpl(context));
  }

  /**
   * Creates a new {@link CallMonitor} with the given audio control.
   * @param context Activity context via which the call monitor was created.
   * @param settings Settings / context / see description.
   * @param sensors Method to control audio sensor settings.
   */
  public CallMonitor(final Context context,
                     final CallMonitorSettingsVO settings,
                     final AudioControl sensors) {

    // Context and settings are mandatory. Sensors may be null; audio is then never adjusted or
    // restored.
    if(context == null) {
      throw new IllegalArgumentException("Invalid activity context: <null>");
    }

    if(settings == null) {
      throw new IllegalArgumentException("A call context is mandatory to use the "
                                       + "CallMonitor. Illegal call Context: <null>");
    }

    this.context = context;
    this.settings = settings;
    this.sensors = sensors;
  }

  /* (non-Javadoc)
   * @see android.telephony.PhoneStateListener#onCallStateChanged(int,
   *                                                              java.lang.String)
   */
  @Override
  public synchronized void onCallStateChanged(final int state, final String incomingNumber) {

    super.onCallStateChanged(state, incomingNumber);

    // Rejected events are dropped entirely, including every event after a result was reported.
    if(this.isCallMonitorNumber(state, incomingNumber)) {

      // The start time comes from the first accepted event of any state, including RINGING, and is
      // never reset. The measured duration therefore runs from that event to the end of the call.
      if(this.callStartTime == 0) {
        this.callStartTime = System.currentTimeMillis();
      }

      switch(state) {

      case TelephonyManager.CALL_STATE_RINGING:
        /** Nothing to do. */
        break;

      case TelephonyManager.CALL_STATE_OFFHOOK:

        /** In automatic event activation mode settings for sensors now. */
        if(this.settings.getCallContext() != CallContext.TESTCALL
           && this.settings.getEventActivation() == EventActivation.AUTOMATIC) {
          // Runs on the callback thread and sleeps at least 2000 ms. Because this method is
          // synchronized, further state changes wait until it returns.
          this.activateSensors(this.context);
        }

        this.callActive = true;

        break;

      case TelephonyManager.CALL_STATE_IDLE:

        /** handle completed call */
        if(this.callActive) {
          // IDLE counts as a call end only after OFFHOOK was seen; an earlier IDLE leaves the
          // monitor waiting.
          this.onCallEnded();
          this.resetCallState();
        }

        break;

      default:
        /** Nothing to do. */
        break;
      }
    }
  }

  /**
   * Resets the call monitor call state.
   */
  private void resetCallState() {
    this.callActive = false;
  }

  /**
   * <p>Analyzes the call event and outcoming number regarding the CallMonitorNumber
   * for which the call was placed. This dispatcher ensures that only the
   * incoming call events for which the CallMonitor was created are tested for
   * their correct result.</p>
   * <p>The current {@link #actionPerformed} event is checked to ensure the
   * CallMonitor cannot trigger multiple result events.</p>
   * @param state Integer constant defined by {@link TelephonyManager}.
   * @param incomingNumber The destination number, or <code>null</code> if the
   *                       number is not available. If a <code>null</code> or
   *                       empty value is passed, this method returns true.
   * @return <code>true</code> if the current call event is called by an
   *         allowed call operation context, <code>false</code> otherwise.
   */
  private boolean isCallMonitorNumber(final int state, final String incomingNumber) {

    if(this.actionPerformed) {
      return false;
    }

    // A missing or blank number is accepted for every state, because the number is not always
    // available.
    if(incomingNumber == null || incomingNumber.trim().length() == 0) {
      return true;
    }

    // A known number is only considered for OFFHOOK and IDLE; RINGING with a number is rejected.
    // Matching uses contains, so a configured number inside a longer number, such as one with a
    // prefix, also matches.
    if(this.context == null
       || (state != TelephonyManager.CALL_STATE_OFFHOOK
           && state != TelephonyManager.CALL_STATE_IDLE)) {

      return false;
    }


    /**
     * All valid test-call numbers have to be checked to allow only
     * call results when they stem from a test-call.
     */
    return incomingNumber.contains(this.context.getString(R.string.test_call_number))
           || incomingNumber.contains(this.context.getString(R.string.national_call_number))
           || incomingNumber.contains(this.context.getString
                                      (R.string.international_call_number_unsupported_foreign_countries));
  }

  /**
   * Hook method which is called when the monitored call has ended.
   */
  private void onCallEnded() {

    try {

      // Example: first event at 10000 ms and end at 25000 ms give 15000 ms. The call succeeds only
      // if getCallCount() returns less than 15000. Without a recorded start the result is failure.
      final long callEndTime = System.currentTimeMillis();

      /**
       * Check the actual call duration, since no reply code can be
       * retrieved from the destination.
       */
      final boolean success = (this.callStartTime > 0
                              && callEndTime - this.callStartTime > this.settings.getCallCount());

      // An alert call opens the result screen regardless of the measured duration.
      switch (this.settings.getCallContext()) {

      case TESTCALL:
        this.reportTestCallResult(success);
        break;

      case ALERTCALL:

        EmergencyCallScheduler.getInstance().resetLastCallTime();
        this.startEmergencyActivity();
        break;

      default:
        break;
      }
    }
    finally {
      /** Restore the audio settings unless this is a test call. */
      if(this.settings.getCallContext() != CallContext.TESTCALL) {
        // Runs even if reporting throws, so the audio mode set during OFFHOOK is not left behind.
        this.restoreSensors();
      }
    }
  }

  /**
   * Initiates the Emergency Activity which will replace any current open UI.
   */
  private void startEmergencyActivity() {
    final Intent i = new Intent(context, EmergencyCallResultActivity.class);
    // Needed because the context may not be an Activity; the screen then opens in a new task.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);
    // Set only after startActivity returns, so a failed launch leaves the monitor accepting
    // events.
    this.actionPerformed = true;
  }

  /**
   * Dispatches the state according to the enabled environment settings.
   * @param success <code>true</code> if the test call was successful,
   *                <code>false</code> otherwise.
   */
  private void reportTestCallResult(final boolean success) {

    final EnvironmentStateEvent testCallResult =
                                success ? EnvironmentStateEvent.TEST_CALL_SUCCESS
                                        : EnvironmentStateEvent.TEST_CALL_FAILURE;

    final Bundle ntEventData = new Bundle();

    /**
     * The force parameter is used so the event processing cannot be
     * discarded due to the previously sent event state.
     */
    ntEventData.putBoolean("forceProcessing", true);

    EnvironmentStateMachine.getInstance()
                           .dispatchState(this.context, ntEventData, testCallResult);
    // From here on, isCallMonitorNumber ignores every later call state event.
    this.actionPerformed = true;
  }

  /**
   * <p>Enables audio sensors, i.e. speakerphone, and sets audio to
   * maximum output for the current phone call.</p>
   */
  private void activateSensors(final Context context) {

    try {

      /**
       * In the absence of any audio control logic or if the settings were
       * already adjusted take no action and simply return.
       */
      if(this.sensorsDisabled || this.sensors == null) {
        // sensorsDisabled is set after the first speakerphone switch, so later OFFHOOK events
        // change nothing.
        return;
      }

      /** Adjust the audio settings only if no headset is connected. */
      if(!HeadsetEnvironmentAnalyzer.getInstance().isHeadsetConnected()) {

        Thread.sleep(1000);
        this.sensors.setMode(AudioManager.MODE_IN_CALL);

        /**
         * Sleep briefly before changing the speakerphone setting.
         */
        Thread.sleep(1000);
        // Up to five attempts until the speakerphone reports on, 100 ms apart after the first.
        boolean currentSpeakerphoneLocked = false;

        for(int i = 0; i < 5 && !currentSpeakerphoneLocked; i++) {

          if(i > 0) {
            Thread.sleep(100);
          }

          /** Locking speakerphone mode? */
          if(!this.sensors.isSpeakerphoneOn()) {

            this.sensors.setSpeakerphoneOn(true);
            this.sensorsActivated = true;
            // -1 marks that no volume is saved. Only the first reading is kept, so a retry never
            // stores the already raised volume.
            this.savedVolume = this.savedVolume != -1
                               ? this.savedVolume : this.sensors.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            this.sensors.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                         this.sensors.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                         AudioManager.FLAG_SHOW_UI);

            /**
             * Prevents a repeated adjustment.
             */
            this.sensorsDisabled = true;
          }
          else {
            // The speakerphone is already on, so only the volume is raised. Nothing is recorded
            // for restoring.
            this.sensors.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                         this.sensors.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                         AudioManager.FLAG_SHOW_UI);
          }

          currentSpeakerphoneLocked = this.sensors.isSpeakerphoneOn();
        }
      }
    }
    catch (Exception e) {
      // Any failure, including an interrupted sleep, is logged, and the call continues with the
      // current audio state.
      LogUtils.logError("CallMonitor", e.getMessage());
    }
  }

  /**
   * Reverse settings done by CallMonitor.activateSensors.
   */
  private void restoreSensors() {

    /** In the absence of any audio control logic take no action and simply return. */
    if(this.sensors != null
        /** Not applicable if headset is connected. */
        && !HeadsetEnvironmentAnalyzer.getInstance().isHeadsetConnected()) {

      // The headset check is repeated here. If a headset is connected when the call ends, mode,
      // volume and speakerphone stay as they are.
      this.sensors.setMode(AudioManager.MODE_NORMAL);

      if(this.savedVolume != -1) {
        this.sensors.setStreamVolume(AudioManager.STREAM_VOICE_CALL, this.savedVolume,
                                     AudioManager.FLAG_SHOW_UI);
      }

      // The speakerphone is turned off only if this monitor turned it on.
      if(this.sensorsActivated && this.sensors.isSpeakerphoneOn()) {
        this.sensors.setSpeakerphoneOn(false);
      }
    }
  }
}
