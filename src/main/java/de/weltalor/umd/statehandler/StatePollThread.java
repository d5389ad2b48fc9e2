package de.weltalor.umd.statehandler;

import android.telephony.TelephonyManager;

import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.util.LogUtils;

/**
 * Läuft im Hintergrund und stößt in regelmäßigen Abständen
 * Überprüfungen an, um etwaige Veränderungen der Eigenschaften
 * der Mobilfunkverbindung zu ermitteln, die nicht über
 * Broadcasts oder Listener erkannt werden.
 * Da das Gerät folgende Änderungen nicht in jedem Fall mit
 * Broadcast-Nachrichten vermeldet, wird nach Bedarf derergänzen
 * Einsatz von Regelmäßigen Abfragen erforderlich.
 */
public class StatePollThread extends Thread {

	/**
	 * Touched only by the poll thread itself.
	 */
	private boolean firstPoll = true;

	private final String threadName = "StatePollThread";

	private final StatePollThreadBuilder pollConfig;

    StatePollThread(StatePollThreadBuilder pollConfig) {
    	this.pollConfig = pollConfig;
    }

	@Override
	public void run() {
		// The interrupt flag ends the loop. Any other exception is logged and polling continues.
		while (!currentThread().isInterrupted()) {
            try {
                waitForInterval();

                checkTelephonyNetwork();

                checkSimState();
            } catch (InterruptedException ex) {
                // Unterbrechung während des Wartens beendet die Schleife
                currentThread().interrupt();
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable("StatePollThread", ex.getMessage(), ex);
            }
		}
	}

	protected void waitForInterval() throws InterruptedException {
		if (this.firstPoll) {
			// relevant fuer den ersten Durchlauf
			sleep(this.pollConfig.initialDelay);
			this.firstPoll = false;
		} else {
			// Picks the interval from the SENSOR_CONNECTED bit at the moment of sleeping.
			if (EnvironmentStateEvent.includes(this.pollConfig.listener.getOverallState(),
			          EnvironmentStateEvent.SENSOR_CONNECTED)) {
				sleep(this.pollConfig.connectedInterval);
			} else {
				sleep(this.pollConfig.disconnectedInterval);
			}
		}
	}

	/**
	 * Only ever reports AVAILABLE. NOT_AVAILABLE must come from elsewhere.
	 */
	protected void checkTelephonyNetwork() {
	    if (DeviceHelper.hasCellSignalInfo(this.pollConfig.simInfo)) {
	        this.pollConfig.listener.dispatchState(this.pollConfig.context, EnvironmentStateEvent.TELEPHONE_NETWORK_AVAILABLE);
	    }
	}

	protected void checkSimState() {
	    try {
    	    // Every state other than READY counts as invalid, including unknown or absent SIM.
    	    if (this.pollConfig.simInfo.getSimState() == TelephonyManager.SIM_STATE_READY) {
    	        this.pollConfig.listener.dispatchState(this.pollConfig.context, EnvironmentStateEvent.SIM_VALID);
    	    } else {
                this.pollConfig.listener.dispatchState(this.pollConfig.context, EnvironmentStateEvent.SIM_INVALID);
    	    }
	    } catch (Exception ex) {
	        // Swallowed at debug level so one failed check does not stop the next round.
	        LogUtils.logDebugWithThrowable("StatePollThread", ex.getMessage(), ex);
	    }
	}
}
