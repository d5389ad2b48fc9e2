/*
 * Turns system broadcasts into events for an environment state source. The broadcasts covered are
 * connectivity, service state, airplane mode, location providers, SIM and phone state, Bluetooth,
 * and an app-specific parallel-application action. onReceive routes each action string to one
 * private handler and catches and logs any exception they throw. The SIM-state provider is created
 * lazily and shared by the connectivity and SIM handlers. The delayed scheduler is cancelled when
 * airplane mode turns on and given a new task when it turns off.
 */
package de.weltalor.umd.env;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import de.weltalor.umd.R;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.AirplaneModeChecker;
import de.weltalor.umd.util.ConnectivityStateChecker;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.ObjectUtils;

/**
 * Ueberwacht alle Systemrelevanten Zustaende
 *
 */
public class SystemEnvironmentGuardian extends BroadcastReceiver {

    /**
     * Holds the delayed follow-up that is started when airplane mode is off and cancelled when it
     * is on.
     */
    private DelayedTaskScheduler scheduler = new DelayedTaskScheduler();
    private AirplaneModeChecker airplaneModeChecker;
    /**
     * Receives the airplane-mode, SIM and Bluetooth events; location-provider events go to the
     * state machine singleton instead.
     */
    EnvironmentStateSource stateHandler;
    protected TelephonyControl simStateProvider;

    public SystemEnvironmentGuardian(AirplaneModeChecker airplaneModeChecker, EnvironmentStateSource sourceEnvironmentStateSource) {
        this.airplaneModeChecker = airplaneModeChecker;
        this.stateHandler = sourceEnvironmentStateSource;
    }

    /**
     * Uses a ConnectivityStateChecker for airplane-mode checks and the state machine singleton as
     * the event target.
     */
    public SystemEnvironmentGuardian() {
        this(new ConnectivityStateChecker(), EnvironmentStateMachine.getInstance());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive while the app is shutting down are dropped before any handler
        // runs.
        if (intent == null || AndroidStartStopBroadcastReceiver.isShuttingDown()) {
            return;
        }

        try {
            String intentAction = intent.getAction();
            // A switch on a null String throws NullPointerException, so a missing action returns
            // here instead of reaching the catch.
            if (intentAction == null) {
            	return;
			}
            // Actions not listed fall through the switch and have no effect.
            switch (intentAction) {
                case "android.net.conn.CONNECTIVITY_CHANGE":
                case "android.intent.action.SERVICE_STATE":
                case "android.intent.action.AIRPLANE_MODE": 
                    onConnectivityChanged(context);
                    break;
                case "android.location.PROVIDERS_CHANGED":
                    onLocationProvidersChanged(context);
                    break;
                case "android.intent.action.SIM_STATE_CHANGED":
                case "android.intent.action.PHONE_STATE":
                    onSimStateChanged(context);
                    break;
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    onBluetoothStateChanged(context, intent);
                    break;
                case "de.weltalor.umd.env.PARALLEL_APPLICATION":
                    onParallelApplication(context, intent);
                    break;
            }
        } catch (Exception ex) {
            // The exception is logged and the broadcast is treated as handled.
            LogUtils.logErrorWithThrowable("SystemEnvironmentGuardian", ex.getMessage(), ex);
        }
    }


    private void onLocationProvidersChanged(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        EnvironmentStateMachine stateMachine = EnvironmentStateMachine.getInstance();
        if (locationManager == null || stateMachine == null) {
            return;
        }
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The network provider's state is reported through the WLAN_LOCATION events.
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        LogUtils.logVerbose("SystemEnvironmentGuardian", "Location Providers (GPS-Enabled, NetworkLocation-Enabled): (" + isGpsEnabled + ", " + isNetworkEnabled + ")");

        // Each broadcast dispatches exactly two events, one for GPS and one for network location,
        // whether or not either changed.
        stateMachine.dispatchState(context, 
                isGpsEnabled ? EnvironmentStateEvent.GPS_LOCATION_ENABLED : EnvironmentStateEvent.GPS_LOCATION_DISABLED);

        stateMachine.dispatchState(context, 
                isNetworkEnabled ? EnvironmentStateEvent.WLAN_LOCATION_ENABLED : EnvironmentStateEvent.WLAN_LOCATION_DISABLED);
    }

    private void onParallelApplication(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        String deviceId = intent.getStringExtra("deviceId");
        int typeOfAppNotificationValue = intent.getIntExtra("typeOfAppNotification", -1);

        // Only broadcasts whose deviceId extra matches this device go on.
        if (deviceId == null || !deviceId.equals(ActivityHelper.getDeviceId(context))) {
            return;
        }

        String tgicCompanyId = context.getString(R.string.tgic_company_id);
        String tgicCompanyIdIntent = intent.getStringExtra("tgicCompanyId");

        // Returns when this app's company id is null or compares equal to the one in the intent,
        // so only a differing id reaches the task below.
        if (tgicCompanyId == null || ObjectUtils.equalsNullSafe(tgicCompanyId, tgicCompanyIdIntent)) {
            return;
        }

        // A missing typeOfAppNotification extra defaults to -1 and starts nothing; value 1 runs
        // SensorScanDelayTask on a new thread.
        if (typeOfAppNotificationValue == 1) {
            Thread taskScheduler = new Thread(new SensorScanDelayTask(this, context));
            taskScheduler.start();
        }
    }

    private void onSimStateChanged(Context context) {
        int simState = this.getSimState(context);
        // Only SIM_STATE_READY counts as valid; the 0 that getSimState returns without a provider
        // yields SIM_INVALID.
        this.stateHandler.dispatchState(context, simState == TelephonyManager.SIM_STATE_READY ? EnvironmentStateEvent.SIM_VALID : EnvironmentStateEvent.SIM_INVALID);
        // The notification is shown and MOBILE_NUMBER_CHANGED dispatched only when the
        // registration check asks for registration.
        if (ServiceRegistry.INSTANCE.getRegistrationCheck().shouldRegister(context)) {
            ServiceRegistry.INSTANCE.getNotificationService().showMobileNumberChanged(context);
            this.stateHandler.dispatchState(context, EnvironmentStateEvent.MOBILE_NUMBER_CHANGED);
        }
    }

    private void onConnectivityChanged(Context context) {
        // If the provider cannot be built, connectivity broadcasts are ignored entirely, including
        // airplane-mode changes.
        this.ensureSimStateProvider(context);

        if (this.simStateProvider == null) {
            return;
        }

        if (this.airplaneModeChecker.isAirplaneModeEnabled(context)) {// Flugmodus aktiviert
            this.stateHandler.dispatchState(context, EnvironmentStateEvent.AIRPLANE_MODE_ENABLED);
            this.scheduler.cancel();
        } else {// Flugmodus deaktiviert
            this.stateHandler.dispatchState(context, EnvironmentStateEvent.AIRPLANE_MODE_DISABLED);
            // Passes the checker, state source, context and the value 100L to the scheduler for a
            // delayed re-check.
            this.scheduler.schedule(this.airplaneModeChecker, this.stateHandler, true, 100L, context);
        }
    }

    protected void onBluetoothStateChanged(Context context, Intent current) {
        // A missing extra defaults to ERROR; the transitional turning-on and turning-off states
        // also fall to the default branch and dispatch nothing.
        int state = current.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                this.stateHandler.dispatchState(context, EnvironmentStateEvent.BLUETOOTH_DISABLED);
                break;
            case BluetoothAdapter.STATE_ON:
                this.stateHandler.dispatchState(context, EnvironmentStateEvent.BLUETOOTH_ENABLED);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized so that concurrent callers create at most one instance; after a failed
     * construction the field stays null and the next call tries again.
     */
    protected synchronized void ensureSimStateProvider(Context context) {
        if (this.simStateProvider == null) {
            try {
                this.simStateProvider = new TelephonyControlImpl(context);
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable("SystemEnvironmentGuardian", ex.getMessage(), ex);
            }
        }
    }

    private int getSimState(Context context){
       this.ensureSimStateProvider(context);
        if (this.simStateProvider != null) {
            return this.simStateProvider.getSimState();
        }
        // 0 is returned when no provider could be created.
        return 0;
    }
}
