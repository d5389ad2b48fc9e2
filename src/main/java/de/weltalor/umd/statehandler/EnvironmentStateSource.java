package de.weltalor.umd.statehandler;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SignalStrength;

/**
 * The poll thread depends only on this interface: it reads the state bits to pick its interval and
 * dispatches events. Dispatch notifies subscribers only when the bits actually change, so repeated
 * identical events are cheap.
 */
public interface EnvironmentStateSource {

    /**
     * Liefert einen ganzzahligen Wert, der die Bits bündelt, die über die aktuelle Statekonstellation Auskunft geben.
     *
     * @return overallState
     */
    long getOverallState();

    /**
     * Teilt der State-Maschine einen Zustandsübergang mit und informiert anschließend entsprechende Handler bzw. Observer.
     *
     * @param context Context zur Benachrichtigung von Listener-Komponenten
     * @param stateEvent StateEvent aus {@link EnvironmentStateEvent}
     */
    void dispatchState(Context context, EnvironmentStateEvent stateEvent);

    /**
     * Teilt der State-Maschine einen Zustandsübergang mit und informiert anschließend entsprechende Handler bzw. Observer.
     *
     * @param context Context zur Benachrichtigung von Listener-Komponenten
     * @param payload Zeiger auf einen Extras-Bundle, der zusätzliche Informationen enthält
     * @param stateEvent StateEvent aus {@link EnvironmentStateEvent}
     */
    void dispatchState(Context context, Bundle payload, EnvironmentStateEvent stateEvent);

    /**
     * Teilt der State-Maschine mehrere Zustandsübergänge mit und informiert anschließend entsprechende Handler bzw. Observer.
     *
     * @param context Context zur Benachrichtigung von Listener-Komponenten
     * @param stateEvents Array von StateEvents aus {@link EnvironmentStateEvent}
     */
    void dispatchStates(Context context, EnvironmentStateEvent... stateEvents);

    /**
     * @return current signal strength reported to the {@link EnvironmentStateMachine}
     */
    SignalStrength getSignalStrength();
}
