package de.weltalor.umd.statehandler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SignalStrength;

import de.weltalor.umd.R;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *         Threadsafe Zustandsautomat
 *
 */
public class EnvironmentStateMachine implements EnvironmentStateSource, Cloneable {

    /**
     * Entries line up by position with stateFromBits' results via EnvironmentStateType.getIndex(),
     * as do the three arrays below. All four need the same length and order, or a getter returns
     * the wrong resource or throws.
     */
    private static final int[] notificationIconIds = {
        R.drawable.ic_perm_notification_active,
        R.drawable.ic_perm_notification_limited,
        R.drawable.ic_perm_notification_manual,
        R.drawable.ic_perm_notification_inactive,
        R.drawable.ic_perm_notification_deactivated,
        R.drawable.ic_perm_notification_manual,
        R.drawable.ic_perm_notification_deactivated
    };

    private static final int[] actionIconIds = {
        R.drawable.ic_action_state_active,
        R.drawable.ic_action_state_limited,
        R.drawable.ic_action_state_manual,
        R.drawable.ic_action_state_inactive,
        R.drawable.ic_action_state_deactivated,
        R.drawable.ic_action_state_manual,
        R.drawable.ic_action_state_deactivated
    };

    private static final int[] stateTitleIds = {
        R.string.system_active,
        R.string.system_limited,
        R.string.system_manual,
        R.string.system_inactive,
        R.string.system_deactivated,
        R.string.system_manual_new_app_version,
        R.string.system_deactivated_new_app_version
    };

    private static final int[] stateExplanationIds = {
        R.string.system_active_explanation,
        R.string.system_limited_explanation,
        R.string.system_manual_explanation,
        R.string.system_inactive_explanation,
        R.string.system_deactivated_explanation,
        R.string.system_manual_new_app_version_explanation,
        R.string.system_deactivated_new_app_version_explanation
    };

    /**
     * Static so that static helpers like getCurrentStateType and buildMessage can read it. All
     * changes go through updateOverallState.
     */
    private static long overallState = 0;

    /**
     * Weak keys let a Handler's entry vanish once nothing else references the Handler. The
     * synchronized wrapper guards the non-thread-safe WeakHashMap.
     */
    private Map handlerSubscriptions = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Observers are held strongly and stay until unregisterObserver removes them.
     */
    private Map observerSubscriptions = new ConcurrentHashMap();

    /**
     * Volatile so that threads other than the dispatching one see the latest stored value.
     */
    private volatile SignalStrength signalStrength = null;

    /**
     * Stays -1 until a payload carries "BatteryGroup".
     */
    private volatile int batteryGroup = -1;

    private Lock stateLock = new ReentrantLock();

    private List pendingObserverRemovals = new ArrayList(5);

    private List pendingHandlerRemovals = new ArrayList(5);

    /**
     * Only EnvironmentStateMachineHolder creates the instance, so every caller shares one state.
     */
    EnvironmentStateMachine() {
        // Hier sollte außer der Instanzerzeugung nichts passieren
    }

    /**
     * Liefert die Singleton-Instanz; zentrale Klasse für Management und Abfrage von Systemzuständen.
     *
     * @return Instanz des Systemstatus-Managers
     */
    public static EnvironmentStateMachine getInstance() {
        return EnvironmentStateMachineHolder.INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dispatchStates(Context context, EnvironmentStateEvent... stateEvents) {
        dispatchStatesWithBundle(context, null, stateEvents);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dispatchState(Context context, EnvironmentStateEvent stateEvent) {
        dispatchState(context, null, stateEvent);
    }

    /**
     * Gibt nacheinander mehrere Systemzustandsereignisse, gemeinsam mit einem Bundle weiter, der weitere Zusatzinformationen enthält.
     */
    public synchronized void dispatchStatesWithBundle(Context context, Bundle payload, EnvironmentStateEvent... stateEvents) {
        if (stateEvents != null) {
            for (EnvironmentStateEvent stateEvent : stateEvents) {
                dispatchState(context, payload, stateEvent);
            }
        }
    }

    /**
     * Leitet einen Systemzustandswechsel weiter und überprüft, ob der Zustandsautomat den Zustandsänderung akzeptiert.
     * Nur bei einer wirksamen Änderung wird ein Message ausgelöst.
     */
    @Override
    public synchronized void dispatchState(Context context, Bundle payload, EnvironmentStateEvent stateEvent) {
        if (payload != null) {
            readSignalStrength(payload);

            readBatteryGroup(payload);
        }

        if (stateEvent != null) {
            if (updateOverallState(stateEvent)) {
                notifyHandlers(context, payload, stateEvent);

                notifyObservers(context, payload, stateEvent);
            }
        }
    }

    /**
     * Gehört zu den verschiedenen Statuswerten, die der Zustandsautomat für sich Merken muss.
     */
    private final void readSignalStrength(Bundle payload) {
        if (payload.containsKey("SignalStrength")) {
            signalStrength = payload.getParcelable("SignalStrength");
        }
    }

    /**
     * Gehört zu den verschiedenen Statuswerten, die der Zustandsautomat für sich Merken muss.
     */
    private final void readBatteryGroup(Bundle payload) {
        if (payload.containsKey("BatteryGroup")) {
            batteryGroup = payload.getInt("BatteryGroup");
        }
    }

    /**
     * aktualisiert den Gesamtzustand und prüft, ob der übermittelte Status eine Veränderung darstellt.
     *
     * @param stateEvent  Typ des Systemzustandsereignisses
     * @return true, wenn sich der Zustand durch das Ereignis ändert
     */
    protected synchronized boolean updateOverallState(EnvironmentStateEvent stateEvent) {
        boolean result = false;

        // The lock is taken besides the monitor so getOverallState can read without waiting for a
        // dispatch, which holds the monitor through the whole notification round.
        this.stateLock.lock();
        try {
            // Ereignisse mit dem Wert -1 gelten immer als Änderung
            if (stateEvent.getValue() != -1L) {
                final boolean bitsChanged = (overallState & stateEvent.getValue()) != stateEvent.getValue();
                if (bitsChanged) {
                    result = true;

                    final boolean bitsGood = (overallState & stateEvent.getCorrelation()) == stateEvent.getCorrelation();
                    if (bitsGood) {
                        overallState ^= stateEvent.getCorrelation();
                    }

                    overallState |= stateEvent.getValue();
                }
            } else {
                result = true;
            }
        } finally {
            this.stateLock.unlock();
        }

        return result;
    }

    /**
     * Benachrichtigt alle registrierten Observer in einem zweistufigen Traversal.
     *
     * @param context Context der Aktualisierung
     * @param stateEvent Systemzustandsereignis, das dem Observer signalisiert wird
     */
    private void notifyObservers(Context context, Bundle payload, EnvironmentStateEvent stateEvent) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.observerSubscriptions.entrySet()) {
                if (entry != null) {
                    Observer observerSubscription = (Observer) entry.getKey();
                    if (observerSubscription != null) {
                        if (((Set) entry.getValue()).contains(stateEvent)) {
                            try {
                                // Each observer gets its own Message. The Observable argument is
                                // always null.
                                observerSubscription.update(null, buildMessage(context, payload, stateEvent));
                            } catch (Exception ex) {
                                LogUtils.logErrorWithThrowable("EnvironmentStateMachine", ex.getMessage(), ex);
                            }
                        }
                    } else {
                        // Keys are removed only after the loop, so the entry set is not changed
                        // while it is being iterated.
                        this.pendingObserverRemovals.add(observerSubscription);
                    }
                }
            }

            if (this.pendingObserverRemovals.size() > 0) {
                for (Object key : this.pendingObserverRemovals) {
                    try {
                        this.observerSubscriptions.remove(key);
                    } catch (Exception ex) {
                        LogUtils.logErrorWithThrowable("EnvironmentStateMachine", ex.getMessage(), ex);
                    }
                }

                // A fresh list ensures the next round starts empty.
                this.pendingObserverRemovals = new ArrayList(5);
            }
        }
    }

    /**
     * Benachrichtigt alle registrierten Handler in einem zweistufigen Traversal.
     *
     * @param context Context der Aktualisierung
     * @param stateEvent Systemzustandsereignis, das dem Handler signalisiert wird
     */
    private void notifyHandlers(Context context, Bundle payload, EnvironmentStateEvent stateEvent) {
        synchronized (this) {
            for (Map.Entry entry : (Set<Map.Entry>) this.handlerSubscriptions.entrySet()) {
                if (entry != null) {
                    Handler handlerSubscription = (Handler) entry.getKey();
                    if (handlerSubscription != null) {
                        if (((Set) entry.getValue()).contains(stateEvent)) {
                            try {
                                // A new Message is built per handler because a Message cannot be
                                // queued twice. All handlers share the same payload Bundle,
                                // though.
                                handlerSubscription.sendMessage(buildMessage(context, payload, stateEvent));
                            } catch (Exception ex) {
                                LogUtils.logErrorWithThrowable("EnvironmentStateMachine", ex.getMessage(), ex);
                            }
                        }
                    } else {
                        this.pendingHandlerRemovals.add(handlerSubscription);
                    }
                }
            }

            if (this.pendingHandlerRemovals.size() > 0) {
                for (Object key : this.pendingHandlerRemovals) {
                    try {
                        this.handlerSubscriptions.remove(key);
                    } catch (Exception ex) {
                        LogUtils.logErrorWithThrowable("EnvironmentStateMachine", ex.getMessage(), ex);
                    }
                }

                this.pendingHandlerRemovals = new ArrayList(5);
            }
        }
    }

    /**
     * The snapshot type is derived from overallState at build time, after the update.
     */
    public static synchronized Message buildMessage(Context context, Bundle payload, EnvironmentStateEvent stateEvent) {
        EnvironmentStateSnapshot msg = new EnvironmentStateBuilder().withContext(context).withEvent(stateEvent).withType(getCurrentStateType()).build();

        Message message = new Message();
        message.obj = msg;

        if (payload == null) {
            payload = new Bundle();
        }
        // This writes into the caller's Bundle when one was passed, so the caller sees
        // "OverallState" added.
        payload.putLong("OverallState", overallState);
        message.setData(payload);

        return message;
    }

    /**
     * Liefert einen ganzzahligen Wert, der die Bits bündelt, die über die aktuelle Statekonstellation Auskunft geben.
     *
     * @return overallState
     */
    @Override
    public long getOverallState() {
        // Reads through stateLock only, so it does not block behind a running notification.
        this.stateLock.lock();
        try {
            return overallState;
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * Meldet ein Handler an, an den entsprechende Nachrichten adressiert werden.
     *
     * @param subscription
     *            Handler
     * @param eventList Liste der Events, für die sich der Handler interessiert
     */
    public synchronized void registerHandler(Handler subscription, EnvironmentStateEvent... eventList) {
        if (subscription != null && eventList != null && eventList.length > 0) {
            Set handlerEvents = new HashSet(Arrays.asList(eventList));
            this.handlerSubscriptions.put(subscription, handlerEvents);
        }
    }

    /**
     * Meldet ein Observer (z. B. einer App-Komponente) an, der über Zustandsänderungen informiert werden kann.
     *
     * @param subscription
     *            Observer
     * @param eventList Liste der Events, für die sich der Observer interessiert
     */
    public synchronized void registerObserver(Observer subscription, EnvironmentStateEvent... eventList) {
        if (subscription != null && eventList != null && eventList.length > 0) {
            if (!this.observerSubscriptions.containsKey(subscription)) {
                Set observerEvents = new HashSet(Arrays.asList(eventList));
                this.observerSubscriptions.put(subscription, observerEvents);
            }
        }
    }

    /**
     * Meldet ein Handler wieder ab.
     *
     * @param subscription Zu löschendes Handlerobjekt
     */
    public synchronized void unregisterHandler(Handler subscription) {
        if (subscription != null && this.handlerSubscriptions.containsKey(subscription)) {
            this.handlerSubscriptions.remove(subscription);
        }
    }

    /**
     * Meldet ein Observer wieder ab.
     *
     * @param subscription Zu löschendes Observerobjekt
     */
    public synchronized void unregisterObserver(Observer subscription) {
        if (subscription != null && this.observerSubscriptions.containsKey(subscription)) {
            this.observerSubscriptions.remove(subscription);
        }
    }

    public static EnvironmentStateType getCurrentStateType() {
        return stateFromBits(overallState);
    }

    /***
     * Returns the EnvironmentState for a given settlement of conditions.
     *
     * @param overallState Gesamtmenge der aktiven UMD-Systemzustände (Bit-Interpretation)
     * @return abgeleiteter Systemzustand
     */
    public static EnvironmentStateType stateFromBits(long overallState) {
        EnvironmentStateType result = EnvironmentStateType.DEACTIVATED;

        if (!EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.AIRPLANE_MODE_ENABLED)
         && !EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.PERMISSIONS_NOT_GRANTED)
         && !EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE)) {
            if (!EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE)
             && !EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED)) {
                if (!EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.TELEPHONE_NETWORK_NOT_AVAILABLE)
                 && !EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.SIM_INVALID)) {
                    if (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED)) {
                        result = EnvironmentStateType.MANUAL;
                    } else if ((EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.NATIONAL_POSITION))
                            && (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.SENSOR_CONNECTED))) {
                        if (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.GPS_LOCATION_ENABLED)) {
                            result = EnvironmentStateType.ACTIVE;
                        } else {
                            result = EnvironmentStateType.LIMITED;
                        }
                    } else if (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED)) {
                        result = EnvironmentStateType.MANUAL_NEW_APP_VERSION;
                    } else {
                        result = EnvironmentStateType.MANUAL;
                    }
                } else {
                    result = EnvironmentStateType.INACTIVE;
                }
            } else if (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED)) {
                result = EnvironmentStateType.DEACTIVATED_NEW_APP_VERSION;
            } else {
                result = EnvironmentStateType.DEACTIVATED;
            }
        } else {
            result = EnvironmentStateType.DEACTIVATED;
        }

        return result;
    }

    /**
     * Liefert das Notificationsymbol für einen übergebenen EnvironmentState.
     *
     * @param environmentState Aktueller Systemzustand
     * @return Referenz auf Notificationsymbol
     */
    public static final int getNotificationIcon(EnvironmentStateType environmentState) {
        int result = -1;

        if (environmentState != null) {
            result = notificationIconIds[environmentState.getIndex()];
        }

        return result;
    }

    /**
     * Liefert das Actionsymbol für einen übergebenen EnvironmentState.
     *
     * @param environmentState Aktueller Systemzustand
     * @return Referenz auf Actionsymbol
     */
    public static final int getActionIcon(EnvironmentStateType environmentState) {
        int result = -1;

        if (environmentState != null) {
            result = actionIconIds[environmentState.getIndex()];
        }

        return result;
    }

    /**
     * Liefert einen kurzen Titel für einen übergebenen EnvironmentState.
     */
    public static final int getStateTitle(EnvironmentStateType environmentState) {
        int result = -1;

        if (environmentState != null) {
            result = stateTitleIds[environmentState.getIndex()];
        }

        return result;
    }

    /**
     * Liefert einen Erklärungssatz für einen übergebenen EnvironmentState.
     *
     * @param environmentState Aktueller Systemzustand
     * @return Ressourcen-ID des Erklärungstextes
     */
    public static final int getStateExplanation(EnvironmentStateType environmentState) {
        int result = -1;

        if (environmentState != null) {
            result = stateExplanationIds[environmentState.getIndex()];
        }

        return result;
    }

    /**
     * Liefert eine Referenz auf die zuletzt vom Zustandsautomaten gespeicherte Empfangsstärke.
     *
     * @return Referenz auf das Empfangstärkenobjekt
     */
    @Override
    public final SignalStrength getSignalStrength() {
        return this.signalStrength;
    }

    /**
     * Liefert eine Referenz auf die Akku-Ladgruppe.
     *
     * @return Ladegruppe
     */
    public final int getBatteryGroup() {
        return this.batteryGroup;
    }

    /**
     * Vergiftet die Klonmethode, die eigene Superklasse ist {@link Object#clone()}.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Illegal Singleton duplication!");
    }
}
