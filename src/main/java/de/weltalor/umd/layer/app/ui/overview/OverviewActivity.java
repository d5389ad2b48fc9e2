/*
 * Drives the overview screen: a clickable status text for the overall system state, the
 * emergency-call and breakdown-help buttons, and an information fragment chosen from the account
 * status and environment state flags. onCreate builds the views and registers a static
 * UiUpdateHandler for all UI environment states. Every state message then goes through
 * refreshState, which updates the text, the buttons and the fragment together. onChecksPassed
 * starts the sensor service, refreshes once and may ask the user to register again after a number
 * change. Button clicks either dial the international number directly or schedule a manual
 * emergency event and call the national or international number.
 */
package de.weltalor.umd.layer.app.ui.overview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import de.weltalor.umd.R;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.activity.helper.DeviceHelper;
import de.weltalor.umd.activity.helper.UiUpdateHandler;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.EmergencyEvent;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.emergency.EmergencyCallScheduler;
import de.weltalor.umd.env.country.CountryIdentifier;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.app.ui.AbstractNavDrawerActivity;
import de.weltalor.umd.layer.model.database.account.Account;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.check.RegistrationCheck;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateType;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.data.db.emergency.EmergencyEventBuilder;

import java.util.Arrays;

/**
 * Activity and Presentation Controller of the overview screen.
 */
public final class OverviewActivity extends AbstractNavDrawerActivity implements View.OnClickListener {

	private TextView emergencyStateTextView;

	/**
	 * Static, so it outlives a single activity instance; onCreate passes the current value back to
	 * getOrCreate, and onDestroy clears it.
	 */
	private static UiUpdateHandler handler;

	private EmergencyCallView emergencyCallButton;

	private AccidentHelpView accidentHelpButton;

	public static final OverviewActivityCompanion companion = new OverviewActivityCompanion(null);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overview_activity);

		setupToolbar(true);
		initNavDrawer();

		initActionViews();

		handler = UiUpdateHandler.getOrCreate(this , findViewById(android.R.id.content), handler )
				.setAllowHidden(true);

		// Registering for ALL_UI_ENVIRONMENT_STATES routes every UI-relevant state change to
		// handleViewMessage.
		EnvironmentStateMachine.getInstance().registerHandler(handler, EnvironmentStateEvent.ALL_UI_ENVIRONMENT_STATES );

		// Called before the start checks pass, so the first fragment reflects whatever state
		// exists at creation time.
		this.showInformationFragment();
	}

	@Override
	protected void onChecksPassed(){

		// Runs every time the checks pass, not only on the first start.
		AppStartManager.getInstance().startSensorService(getApplicationContext());

		EnvironmentStateMachine environmentStateMachine = EnvironmentStateMachine.getInstance();
		// Reads the overall state directly, so the screen is current without waiting for the next
		// state message.
		refreshState(environmentStateMachine.getOverallState());

		RegistrationCheck registrationCheck = ServiceRegistry.INSTANCE.getRegistrationCheck();
		Context applicationContext = getApplicationContext();

		// If registration is needed, the decision dialog hands its positive and negative choices
		// to StartFunctionTestListener and FinishAffinityListener, each bound to this activity.
		if (registrationCheck.shouldRegister(applicationContext)) {
			ServiceRegistry.INSTANCE.getDialogService().getDecisionDialog(this ,
							                            R.string.mobile_number_changed_text,
							                            R.string.mobile_number_changed_header,
							                            R.string.mobile_number_changed_positive,
							                            R.string.mobile_number_changed_negative,
							                            false, new StartFunctionTestListener(this), new FinishAffinityListener(this)).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance that last took over the shared handler unregisters it.
		if (handler != null && handler.getListener() == this) {
			EnvironmentStateMachine.getInstance().unregisterHandler(handler);
			// Clearing the static field makes the next onCreate pass null to getOrCreate rather
			// than the handler that was just unregistered.
			handler = null;
		}
	}

	private void initActionViews() {
		View view = findViewById(R.id.system_activation_state_text);
		TextView textView = (TextView)view;
		this.emergencyStateTextView = textView;
		this.emergencyStateTextView.setOnClickListener(this);
		Activity activity = this;
		View.OnClickListener listener = this;
		// Both views get this activity as their click listener, so their taps arrive in onClick
		// and are told apart by view id.
		this.emergencyCallButton = new EmergencyCallView(activity, listener);
		this.accidentHelpButton = new AccidentHelpView(activity, listener);
	}

	@Override
	public void handleViewMessage(View rootView, Message message) {
		super.handleViewMessage(rootView, message);

		// Bundle.getLong returns 0 when "OverallState" is missing, which refreshState then treats
		// as a state with no flags set.
		refreshState(message.getData().getLong("OverallState"));
	}

	/**
	 * Does nothing while the application is not active. Once the activity has saved its state, a
	 * plain commit would throw IllegalStateException, so commitAllowingStateLoss is used instead,
	 * at the cost that the swap may be lost if the activity is restored.
	 */
	private final void showInformationFragment() {
		if (!UMDApplication.companion.isActive()) {
			return;
		}  else {
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			int containerId = R.id.system_information_frame_container;
			Fragment fragment = this.selectInformationFragment();
			transaction.replace(containerId, fragment);
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			if(fragmentManager.isStateSaved()) {
				transaction.commitAllowingStateLoss();
			} else {
				transaction.commit();
			}
		}
	}

	/**
	 * Returns the empty fragment when there is no account or the account is NOT_VALID_YET or
	 * DEACTIVE. Otherwise the checks run in this order: PHONE_NUMBER_NOT_VALIDATED first; then,
	 * with BLUETOOTH_ENABLED, SENSOR_REGISTRATION_INITIATED before SENSOR_FIRMWARE_UPDATE_STARTED;
	 * then BLUETOOTH_DISABLED. Example: BLUETOOTH_ENABLED and SENSOR_FIRMWARE_UPDATE_STARTED set,
	 * with no registration flag, gives FirmwareUpdateFragment.
	 */
	private final Fragment selectInformationFragment() {
		Context context = this.getApplicationContext();
		UmdAccountManager accountManager = UmdAccountManager.getInstance();
		UserAccount currentUser = accountManager.getAccount(context);
		if(currentUser != null) {
			UserAccountStatus accountStatus = currentUser.getAccountStatus();
			int status = accountStatus.getValue();
			if(status != UserAccountStatus.NOT_VALID_YET.getValue() && status != UserAccountStatus.DEACTIVE.getValue()) {
				EnvironmentStateMachine environmentStateMachine = EnvironmentStateMachine.getInstance();
				long environmentState = environmentStateMachine.getOverallState();
				if(EnvironmentStateEvent.includes(environmentState, EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED)) {
					return new FunctionalTestFragment();
				} else {
					if(EnvironmentStateEvent.includes(environmentState, EnvironmentStateEvent.BLUETOOTH_ENABLED)) {
						if(EnvironmentStateEvent.includes(environmentState, EnvironmentStateEvent.SENSOR_REGISTRATION_INITIATED)) {
							return new SensorRegistrationFragment();
						}

						if(EnvironmentStateEvent.includes(environmentState, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED)) {
							return new FirmwareUpdateFragment();
						}
					}

					if(EnvironmentStateEvent.includes(environmentState, EnvironmentStateEvent.BLUETOOTH_DISABLED)) {
						// With no sensor stored for the user, the registration variant is shown;
						// with one stored, the plain enable-Bluetooth fragment is shown.
						return DataAccessHelper.findSensorDataByUserAccount(this.getApplicationContext(), currentUser) == null?(Fragment)(new EnableBluetoothRegistrationFragment()):(Fragment)(new EnableBluetoothFragment());
					} else {
						return new SystemStateEmptyFragment();
					}
				}
			}
		}
		return new SystemStateEmptyFragment();
	}

	/**
	 * The status text uses the state type held by the state machine, while the button labels use
	 * the overallState argument. The fragment is replaced on every refresh, even when the chosen
	 * type is unchanged.
	 */
	private final void refreshState(long overallState) {
		EnvironmentStateType environmentStateType = EnvironmentStateMachine.getCurrentStateType();
		this.updateStatusText(environmentStateType);
		this.updateButtons(overallState, environmentStateType);
		this.showInformationFragment();
	}

	private final void updateStatusText(EnvironmentStateType environmentStateType) {
		String statusText;
		Account activeAccount = ServiceRegistry.INSTANCE.getAccountService().getActiveAccount();
		// Java matches the named cases wherever default sits, so only DEACTIVATED and
		// NOT_VALID_YET get the disabled gray text. Every other account state gets enabled,
		// highlighted text.
		switch(activeAccount.getState()) {
			case DEACTIVATED: {
				TextView stateTextView = this.emergencyStateTextView;
				stateTextView.setEnabled(false);
				stateTextView = this.emergencyStateTextView;
				stateTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.gray_not_clickable));
				// getString has already filled in the license plate, so the string passed on to
				// String.format carries no arguments.
				String format = this.getString(R.string.system_account_not_active_anymore, new Object[]{activeAccount.getLicensePlate()});
				Object[] formatArgs = new Object[0];
				statusText = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
				break;
			}
			default: {
				TextView stateTextView = this.emergencyStateTextView;
				stateTextView.setEnabled(true);
				stateTextView = this.emergencyStateTextView;
				stateTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.clickable_text_highlight_color));
				// The title is a string resource id looked up from the current state type.
				statusText = this.getString(EnvironmentStateMachine.getStateTitle(environmentStateType));
				break;
			}
			case NOT_VALID_YET: {
				TextView stateTextView = this.emergencyStateTextView;
				stateTextView.setEnabled(false);
				stateTextView = this.emergencyStateTextView;
				stateTextView.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.gray_not_clickable));
				String format = this.getString(R.string.system_account_not_active_yet, new Object[]{activeAccount.getLicensePlate(), activeAccount.getValidFrom()});
				Object[] formatArgs = new Object[0];
				statusText = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
				break;
			}
		}

		TextView stateTextView = this.emergencyStateTextView;
		stateTextView.setText(statusText);
		int actionIcon = EnvironmentStateMachine.getActionIcon(environmentStateType);
		// A negative icon id means no icon and leaves any drawable set earlier in place.
		if(actionIcon >= 0) {
			stateTextView = this.emergencyStateTextView;
			DeviceHelper.setDrawablesDelayed(stateTextView, actionIcon, 0, 0, 0);
		}
	}

	private final void updateButtons(long overallState, EnvironmentStateType environmentStateType) {
		// The buttons are enabled in every state type except DEACTIVATED, INACTIVE and
		// DEACTIVATED_NEW_APP_VERSION.
		if(environmentStateType != EnvironmentStateType.DEACTIVATED && environmentStateType != EnvironmentStateType.INACTIVE && environmentStateType != EnvironmentStateType.DEACTIVATED_NEW_APP_VERSION) {
			this.emergencyCallButton.enable(this.getApplicationContext());
			this.accidentHelpButton.enable(this.getApplicationContext());
		} else {
			this.emergencyCallButton.disable(this.getApplicationContext());
			this.accidentHelpButton.disable(this.getApplicationContext());
		}

		// This runs after the enable step, so abroad it can still disable the breakdown button.
		// That happens only when no country is identified and the unsupported-country number
		// resource is empty, the same case in which handleBreakdownCall does nothing.
		if(EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.INTERNATIONAL_POSITION)) {
			CharSequence callText = this.getText(R.string.emergency_international_call_number);
			this.emergencyCallButton.setText(callText);

			CountryIdentifier countryIdentificationService = CountryIdentifier.getInstance();
			if(!countryIdentificationService.hasCountry()) {
				String accidentInternationalCallNumber = this.getResources().getString(R.string.international_call_number_unsupported_foreign_countries);
				if(accidentInternationalCallNumber.length() == 0) {
					this.accidentHelpButton.disable(this.getApplicationContext());
				}
			}
		} else {
			CharSequence callText = this.getText(R.string.emergency_call_aid);
			this.emergencyCallButton.setText(callText);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// The ids are compared one by one; a click on any other view is ignored.
			if (R.id.system_activation_state_text == v.getId()) {
				this.openSystemState();
			} else if (R.id.emergency_call == v.getId()) {
				this.callEmergency();
			} else if (R.id.accident_help == v.getId()) {
				this.reportBreakdown();
			}
		}
	}

	private final void openSystemState() {
		this.startActivity(new Intent(this, SystemStateActivity.class));
	}

	private final void callEmergency() {
		EnvironmentStateMachine environmentStateMachine = EnvironmentStateMachine.getInstance();

		// Abroad, the international number is dialed directly and no event is scheduled. At home,
		// a manual EMERGENCY event is scheduled before the national number is called.
		if (EnvironmentStateEvent.includes(environmentStateMachine.getOverallState(), EnvironmentStateEvent.INTERNATIONAL_POSITION)) {
			Context mContext = getApplicationContext();

			String nationalCallNumber = getApplicationContext().getResources().getString(R.string.emergency_international_call_number);

			ActivityHelper.dial(mContext,nationalCallNumber);

		} else {
			EmergencyEvent emergencyEvent = new EmergencyEventBuilder()
					.withEventActivation(EventActivation.MANUAL)
					.withEventContextId(EventType.EMERGENCY)
					.build();

			EmergencyCallScheduler emergencyCallScheduler = EmergencyCallScheduler.getInstance();
			emergencyCallScheduler.scheduleCall(emergencyEvent, this.getApplicationContext());
			emergencyCallScheduler.callNationalNumber(EventActivation.MANUAL, EventType.EMERGENCY, this.getApplicationContext() );

		}
	}

	private final void reportBreakdown() {
		EmergencyCallScheduler emergencyCallSchedule = EmergencyCallScheduler.getInstance();
		EnvironmentStateMachine environmentStateMachine = EnvironmentStateMachine.getInstance();

		// Abroad, the outcome depends on whether a country was identified and whether the
		// unsupported-country number resource is empty; handleBreakdownCall decides from those two
		// flags.
		if (EnvironmentStateEvent.includes(environmentStateMachine.getOverallState(), EnvironmentStateEvent.INTERNATIONAL_POSITION)) {
			CountryIdentifier countryIdentificationService = CountryIdentifier.getInstance();
			boolean hasCountry = countryIdentificationService.hasCountry();
			Context applicationContext = this.getApplicationContext();
			String accidentInternationalCallNumber = applicationContext.getResources().getString(R.string.international_call_number_unsupported_foreign_countries);

			boolean numberEmpty;
			if (accidentInternationalCallNumber.length() == 0) {
				numberEmpty = true;
			} else {
				numberEmpty = false;
			}

			this.handleBreakdownCall(emergencyCallSchedule, hasCountry, numberEmpty);

		} else {
			EmergencyEvent emergencyEvent = new EmergencyEventBuilder()
					.withEventActivation(EventActivation.MANUAL)
					.withEventContextId(EventType.BREAKDOWN)
					.build();

			emergencyCallSchedule.scheduleCall(emergencyEvent, this.getApplicationContext());
			emergencyCallSchedule.callNationalNumber(EventActivation.MANUAL, EventType.BREAKDOWN, this.getApplicationContext() );
		}
	}

	/**
	 * An identified country schedules a manual BREAKDOWN event and calls the international number.
	 * Otherwise the unsupported-country number is called without scheduling an event, and only
	 * when that number is non-empty. Example: countryIdentified false and emptyState true do
	 * nothing at all.
	 */
	private final void handleBreakdownCall(EmergencyCallScheduler emergencyCallScheduler, boolean countryIdentified, boolean emptyState) {
		if (countryIdentified) {
			EmergencyEvent emergencyEvent = new EmergencyEventBuilder()
					.withEventActivation(EventActivation.MANUAL)
					.withEventContextId(EventType.BREAKDOWN)
					.build();

			emergencyCallScheduler.scheduleCall(emergencyEvent, this.getApplicationContext());
			emergencyCallScheduler.callInternationalNumber(EventType.BREAKDOWN, this.getApplicationContext() );
		} else {
			if(!emptyState) {
				emergencyCallScheduler.callUnsupportedInternationalNumber(EventType.BREAKDOWN, this.getApplicationContext());
			}

		}
	}

}
