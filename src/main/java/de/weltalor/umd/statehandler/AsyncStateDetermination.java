/*
 * Takes a snapshot of device and account conditions on a background thread and then delivers it on
 * the UI thread to the EnvironmentStateMachine singleton. determineStates first refreshes the
 * battery state and registers the headset listener. It then builds a list of EnvironmentStateEvent
 * values, one from each either/or pair, plus an optional MOBILE_NUMBER_CHANGED. After that it runs
 * side actions: the country check, the update notification and clearing the stored validation
 * flag. publishStates shows the mobile-number notification before it dispatches the array. The
 * calls share stored mobile-number state through ServiceLocator, so their order decides which
 * phone-number event is reported.
 */
package de.weltalor.umd.statehandler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import de.weltalor.umd.R;
import de.weltalor.umd.account.AccountLookup;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.env.BatteryMonitor;
import de.weltalor.umd.env.HeadsetEnvironmentAnalyzer;
import de.weltalor.umd.env.control.LocationControl;
import de.weltalor.umd.env.control.LocationControlImpl;
import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.util.UserAccountStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The result type is the array of events, which publishStates receives on the UI thread. No
 * progress type is used.
 */
public class AsyncStateDetermination extends AsyncTask<Void, Void, EnvironmentStateEvent[]> {

	private final Context context;
	/**
	 * Source of the current UserAccount, read only by getUserActivityState.
	 */
	private final AccountLookup accountDataSource;

	/**
	 * Defaults the account source to the UmdAccountManager singleton.
	 */
	public AsyncStateDetermination(Context context) {
		this(context, UmdAccountManager.getInstance());
	}

	/**
	 * Lets callers supply any AccountLookup in place of the singleton.
	 */
	public AsyncStateDetermination(Context context, AccountLookup accountDataSource) {
		this.context = context;
		this.accountDataSource = accountDataSource;
	}

	/**
	 * Runs off the UI thread, so every probe and side action in determineStates runs there too.
	 */
	@Override
	protected EnvironmentStateEvent[] doInBackground(Void... params) {
		return determineStates(params);
	}

	/**
	 * AsyncTask calls this on the UI thread with the value doInBackground returned.
	 */
	@Override
	protected void onPostExecute(EnvironmentStateEvent[] result) {
		publishStates(result);
	}

	/**
	 * With a null context nothing is probed and null is returned, which makes publishStates a
	 * no-op.
	 */
	protected EnvironmentStateEvent[] determineStates(Void... params) {
		EnvironmentStateEvent[] result = null;
		if (context != null) {
			// Phase 1: Determine the battery state.
			updateBatteryState(this.context);

			// Phase 2: Register the headset environment listener.
			HeadsetEnvironmentAnalyzer.getInstance().registerServiceListener(context);

			// Phase 3: Determine state snapshot for this analysis.
			TelephonyControlImpl telephonyControl = new TelephonyControlImpl(
					this.context);
			// This manager may be null. getDataConnectionState catches any failure it causes and
			// reports DATA_CONNECTION_INACTIVE.
			ConnectivityManager connectivityManager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			LocationControlImpl locationControl = new LocationControlImpl(
					this.context);

			// Each add below appends exactly one event of a pair, so the list holds 8 entries, or
			// 9 when the number changed.
			List<EnvironmentStateEvent> states = new ArrayList<EnvironmentStateEvent>();
			// This must run before getPhoneNumberState. On a change it resets the stored
			// validation state to UNKNOWN, so the same run reports PHONE_NUMBER_NOT_VALIDATED.
			EnvironmentStateEvent mobileNbrState = checkMobileNumberChanged(this.context);
			if (mobileNbrState != null) {
				states.add(mobileNbrState);
			}
			// The same upgrade check is repeated by notifyAppUpdateRequired below.
			states.add(getAppUpdateState(this.context));

            states.add(getUserActivityState(this.context));

            states.add(getPhoneNumberState(this.context));

            states.add(getAirplaneModeState(this.context));
			states.add(getSimState(telephonyControl));
			states.add(getBluetoothState());
			states.add(getDataConnectionState(connectivityManager));
			states.add(getGpsState(locationControl));

			// additional actions
			CountryIdentifier.getInstance().onProviderCountryChanged(this.context);
			// Dispatches APP_UPDATE_IS_REQUIRED to the state machine right away, ahead of the
			// batch that publishStates sends later.
			notifyAppUpdateRequired(this.context);
			// Runs after getPhoneNumberState has read the stored state, so this run's event
			// reflects the state before the flag is removed.
			refreshMobileNumberState(this.context);

			// convert to array
			result = states.toArray(new EnvironmentStateEvent[states.size()]);
		}
		// Null only when the context is null.
		return result;
	}

	/**
	 * A null or empty array skips both the notification and the dispatch.
	 */
	protected void publishStates(EnvironmentStateEvent[] states) {
		// The base AsyncTask implementation takes no action here.
		super.onPostExecute(states);
		if (states != null && states.length > 0) {
			// The notification service is notified before the state machine receives the states.
			if (ObjectUtils.containsEqual(EnvironmentStateEvent.MOBILE_NUMBER_CHANGED, states)) {
				// Containment is tested by equality, so the notification appears only when
				// checkMobileNumberChanged put the event in the array.
				ServiceRegistry
						.INSTANCE.getNotificationService()
						.showMobileNumberChanged(context);
			}
			// The whole batch goes in one call with a null bundle.
			EnvironmentStateMachine.getInstance().dispatchStatesWithBundle(context, null, states);
		}
	}

	/**
	 * Any exception from resources, formatting or notification is caught and logged, so the
	 * background run continues.
	 */
	private void notifyAppUpdateRequired(Context context) {
		if (ActivityHelper.isUpgradeNeeded(context)) {
			try {
				String title = context.getString(R.string.push_new_app_version_header);
				String text = context.getString(R.string.push_new_app_version_message);
				// The message resource is used as a format string, with the latest app version
				// inserted as text.
				String pushMessage = String.format(text, String.valueOf(ServiceLocator.instance
						.getData().getLatestAppVersion()));

				ServiceRegistry.INSTANCE.getNotificationService()
						.showGeneralNotification(context, title, pushMessage);

				EnvironmentStateMachine.getInstance().dispatchState(context,
						EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED);
			} catch (Exception ex) {
				// Only the exception message is logged, not the stack trace.
				LogUtils.logError(AsyncStateDetermination.class.getSimpleName(), ex.getMessage());
			}
		}
	}

	/**
	 * Reads the stored validation state and writes back the copy returned by
	 * withoutValidationFlag.
	 */
	private void refreshMobileNumberState(Context context) {
		MobileNumberValidationState state = ServiceLocator.instance.getData()
				.getMobileNumberValidationState();

		ServiceLocator.instance.getData()
				.setMobileNumberValidationState(state.withoutValidationFlag());
	}

	/**
	 * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
	 * broadcast without keeping a registration. That intent is passed straight to a fresh
	 * BatteryMonitor.
	 */
	protected final void updateBatteryState(Context context) {
		BatteryMonitor battery = new BatteryMonitor();
		Intent batteryStatus = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		battery.onReceive(context, batteryStatus);
	}

	/**
	 * A missing account and any status other than ACTIVE both give CURRENT_USER_IS_INACTIVE.
	 */
	protected final EnvironmentStateEvent getUserActivityState(Context context){
		EnvironmentStateEvent state;
		UserAccount account = accountDataSource.getAccount((context));
		if(account != null && account.getAccountStatus() == UserAccountStatus.ACTIVE){
			state = EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE;
		}else{
			state = EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE;
		}
		return state;
	}

    /**
     * Starts as NOT_VALIDATED, so a failed read still yields that event.
     */
    protected final EnvironmentStateEvent getPhoneNumberState(Context context){
	    EnvironmentStateEvent state = EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED;
        try {
            MobileNumberValidationState validationState = ServiceLocator.instance.getData()
                    .getMobileNumberValidationState();
            // VERIFIED_IN_VALIDATION counts as validated. UNKNOWN and any other state count as not
            // validated.
            if (validationState == MobileNumberValidationState.VERIFIED ||
                    validationState == MobileNumberValidationState.VERIFIED_IN_VALIDATION) {
                state = EnvironmentStateEvent.PHONE_NUMBER_VALIDATED;
            } else {
                state = EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED;
            }
        } catch (Exception ex) {
            LogUtils.logError(AsyncStateDetermination.class.getSimpleName(), ex.getMessage());
        }
        return state;
    }

	protected final EnvironmentStateEvent getAirplaneModeState(Context context) {
		if (DeviceHelper.isAirplaneModeOn(context)) {
			return EnvironmentStateEvent.AIRPLANE_MODE_ENABLED;
		} else {
			return EnvironmentStateEvent.AIRPLANE_MODE_DISABLED;
		}
	}

	/**
	 * Only SIM_STATE_READY gives SIM_VALID. A null control, an absent SIM or a locked SIM all give
	 * SIM_INVALID.
	 */
	protected final EnvironmentStateEvent getSimState(TelephonyControl telephonyControl) {
		EnvironmentStateEvent result;
		if (telephonyControl != null
				&& telephonyControl.getSimState() == TelephonyManager.SIM_STATE_READY) {
			result = EnvironmentStateEvent.SIM_VALID;
		} else {
			result = EnvironmentStateEvent.SIM_INVALID;
		}
		return result;
	}

	/**
	 * Returns null instead of a "not changed" event, and the caller skips null, so a change is
	 * signalled only by presence.
	 */
	protected final EnvironmentStateEvent checkMobileNumberChanged(Context context) {
		EnvironmentStateEvent result = null;
		if (context != null) {
			if (ServiceRegistry.INSTANCE.getRegistrationCheck()
					.shouldRegister(context)) {
				result = EnvironmentStateEvent.MOBILE_NUMBER_CHANGED;
			}
		}
		// if the mobile number has changed, set the state of the mobile number
		// to unknown
		if (result == EnvironmentStateEvent.MOBILE_NUMBER_CHANGED) {
			// A failure to reset the stored state is logged and the event is still returned.
			try {
				ServiceLocator.instance.getData()
						.setMobileNumberValidationState(MobileNumberValidationState.UNKNOWN);
			} catch (Exception ex) {
				LogUtils.logError(AsyncStateDetermination.class.getSimpleName(), ex.getMessage());
			}
		}
		return result;
	}

	/**
	 * A null context counts as no update required.
	 */
	protected final EnvironmentStateEvent getAppUpdateState(Context context) {
		if (context != null && ActivityHelper.isUpgradeNeeded(context)) {
			return EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED;
		} else {
			return EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED;
		}
	}

	/**
	 * Reads the Bluetooth service from ServiceLocator, so the argument-free call depends on that
	 * global being set up.
	 */
	protected final EnvironmentStateEvent getBluetoothState() {
		if (ServiceLocator.instance.getBluetooth().isBluetoothEnabled()) {
			return EnvironmentStateEvent.BLUETOOTH_ENABLED;
		} else {
			return EnvironmentStateEvent.BLUETOOTH_DISABLED;
		}
	}

	/**
	 * A null control or a disabled GPS provider both give GPS_LOCATION_DISABLED. Network location
	 * is not considered.
	 */
	protected final EnvironmentStateEvent getGpsState(LocationControl lc) {
		if (lc != null && lc.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return EnvironmentStateEvent.GPS_LOCATION_ENABLED;
		} else {
			return EnvironmentStateEvent.GPS_LOCATION_DISABLED;
		}
	}

	/**
	 * Either network CONNECTED or CONNECTING is enough. For example, mobile DISCONNECTED with wifi
	 * CONNECTING gives DATA_CONNECTION_ACTIVE.
	 */
	private EnvironmentStateEvent getDataConnectionState(ConnectivityManager connectivityManager) {
		EnvironmentStateEvent result = EnvironmentStateEvent.DATA_CONNECTION_INACTIVE;
		try {
			State networkStateMobile   = ActivityHelper.getMobileNetworkState(connectivityManager);
			State networkStateWifi     = ActivityHelper.getWifiNetworkState(connectivityManager);

			if (   (networkStateMobile != null
						&&
						(networkStateMobile == State.CONNECTED || networkStateMobile == State.CONNECTING)
					)
					||
					(networkStateWifi != null
						&&
						(networkStateWifi == State.CONNECTED || networkStateWifi == State.CONNECTING)
					)
			) {
				result = EnvironmentStateEvent.DATA_CONNECTION_ACTIVE;
			}
		} catch (Exception ex) {
			// Unlike the other handlers, this one logs the full throwable. The result stays
			// DATA_CONNECTION_INACTIVE.
			LogUtils.logErrorWithThrowable(AsyncStateDetermination.class.getSimpleName(), ex.getMessage(), ex);
		}
		return result;
	}
}
