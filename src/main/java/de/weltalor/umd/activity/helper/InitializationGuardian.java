/*
 * Runs app start work on its own thread so the creating thread does not carry it. With a non-null
 * context, run registers the notification observer for environment state events, starts a poll
 * thread, creates the environment guardian, requests a push message poll, stores the release
 * numbers and lastly starts a state poll thread. The threads and the guardian are handed back by
 * writing them into fields of the owning AppStartManager. A separate path, checkRegistration,
 * builds a push registration request from the stored account data and the local sensor records,
 * and submits it once the activation state has passed account registration.
 */
package de.weltalor.umd.activity.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.domain.SensorInfoBuilder;
import de.weltalor.umd.domain.request.PushRegistrationRequest;
import de.weltalor.umd.domain.request.PushRegistrationRequestBuilder;
import de.weltalor.umd.domain.communication.RequestConfig;
import de.weltalor.umd.domain.communication.UpdatePushReferenceHandler;
import de.weltalor.umd.domain.poll.PollThread;
import de.weltalor.umd.env.EnvironmentGuardianFactory;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.env.message.PushMessageProcessor;
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.notify.NotificationHelper;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.StatePollThreadBuilder;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Internal thread to perform initialization steps not to be executed in the
 * scope of the creating thread, like registering observers
 * for UI updates, starting parallel workers, communication stuff, etc.
 * 
 * @see AppStartManager
 */
class InitializationGuardian extends Thread {

	private final Context context;
	/**
	 * Receives the results of run: pollThread, environment and statePollThread are assigned on
	 * this owner.
	 */
	final AppStartManager owner;
	/**
	 * The thread initializer responsible for creating the required runtime environment for this thread.
	 * 
	 * @param owner reference to the instance of the {@link AppStartManager} instantiating the helper.
	 * @param context reference to the current application context.
	 */
	public InitializationGuardian(final AppStartManager owner, final Context context) {
		this.owner = owner;
		this.context = context;
	}
	
	/**
	 * The steps run in sequence on this thread, so an exception in any one ends the thread and
	 * skips every later step.
	 */
	@Override
	public void run() {
		// With a null context no step runs, and the owner's pollThread, environment and
		// statePollThread fields are left as they were.
		if (context != null) {
			// The observer is registered before any worker below is started.
			initEnvironmentStates();
			startPollThread(context);
			initEnvironment(context);
			initMessages(context);
			storeReleaseNumbers();
			startStatePollThread(context);
		} // else - can not execute any initialization because of missing runtime environment details.
	}

	private void startPollThread(final Context context) {
		// The owner's field is set before start, so it already refers to the thread once it runs.
		this.owner.pollThread = new PollThread(context);
		this.owner.pollThread.start();
	}
	
	private void startStatePollThread(final Context context) {
		// Uses the field context; when called from run it is the same object as the parameter.
		TelephonyControlImpl simInfo = new TelephonyControlImpl(this.context);
		// The disconnected interval is twice the connected one, and the first poll waits as long
		// as one connected interval.
		this.owner.statePollThread = new StatePollThreadBuilder()
		.setConnectedInterval(60000L).setDisconnectedInterval(120000L).setInitialDelay(60000L)
		.setSimInfo(simInfo)
		.setListener(EnvironmentStateMachine.getInstance())
		.setContext(this.context).build();
		this.owner.statePollThread.start();
	}
	
	
	private void initEnvironmentStates() {
		// Works on a copy, so the static ALL_UI_ENVIRONMENT_STATES array is only read here.
		EnvironmentStateEvent[] states = Arrays.copyOf(EnvironmentStateEvent.ALL_UI_ENVIRONMENT_STATES, EnvironmentStateEvent.ALL_UI_ENVIRONMENT_STATES.length);
		EnvironmentStateEvent[] toAdd = new EnvironmentStateEvent[] {
				EnvironmentStateEvent.MOBILE_NUMBER_CHANGED,
				EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE,
				EnvironmentStateEvent.ACCOUNT_DATA_CHANGED_MESSAGE,
				EnvironmentStateEvent.USER_CHANGED,
				EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_IDENTIFIED,
				EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED,
				EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED
		};
		// Sized to hold both arrays exactly; for example, 5 UI states plus the 7 extra events give
		// 12 entries. Events present in both arrays are passed twice.
		List<EnvironmentStateEvent> result = new ArrayList<EnvironmentStateEvent>(states.length + toAdd.length);
		result.addAll(Arrays.asList(states));
		result.addAll(Arrays.asList(toAdd));
		EnvironmentStateMachine.getInstance().registerObserver(NotificationHelper.getInstance(), 
				result.toArray(new EnvironmentStateEvent[result.size()]));
	}
	
	private void initEnvironment(final Context context) {
		this.owner.environment = EnvironmentGuardianFactory.createGuardian(context);
	}
	
	private void storeReleaseNumbers() {
		int[] versions;
		// The array must have at least two entries: index 0 is the major and index 1 the minor
		// release. A shorter array throws here and ends this thread before the state poll thread is
		// started.
		versions = ActivityHelper.getReleaseNumbers();
		// Both numbers go to the shared data object reached through ServiceLocator.
		ServiceLocator.instance.getData().setMajorReleaseNumber(versions[0]);
		ServiceLocator.instance.getData().setMinorReleaseNumber(versions[1]);
	}
	
	private void initMessages(final Context context) {
		PushMessageProcessor.getInstance().schedulePoll(context, 0l);
	}
	
	
	
	final void checkRegistration(final Context context) {
		try {
			final ActivationState state = ServiceLocator.instance.getData().getActivationState();
			// Only states whose id is strictly above REGISTER_ACCOUNT's id submit; a state equal
			// to REGISTER_ACCOUNT does nothing.
			if (state.getId() > ActivationState.REGISTER_ACCOUNT.getId()) {
				final PushRegistrationRequest request = buildRegistrationRequest(context);
				if (request != null)
					submitRegistration(context, request);
			}
		} catch (Exception e) {
			// Any failure, such as a null activation state, is logged and swallowed, so callers
			// never see an exception from here.
			LogUtils.logErrorWithThrowable("InitializationGuardian", e.getMessage(), e);
		}
	}
	
	protected final PushRegistrationRequest buildRegistrationRequest(final Context context) {
		final String accountId = ServiceLocator.instance.getData().getAccountId();
		final String token = ServiceLocator.instance.getData().getSecurityToken();
		final PackageInfo packageInfo = ActivityHelper.getPackageInfo(context);
		final String osVersion = DeviceHelper.getAndroidVersionString();
		// Falls back to the text unknown when no package info is available.
		final String appVersion = packageInfo != null ? packageInfo.versionName : "unknown";
		// May be empty, but is never null, as loadDeviceItems shows.
		final List sensorInformation = loadDeviceItems(context);
		return new PushRegistrationRequestBuilder()
											.setAccountId(accountId)
											.addSensorInformation(sensorInformation)
											.setSecurityToken(token)
											.setAppDeviceId(ServiceLocator.instance.getData().getAppDeviceId())
											.setOsVersion(osVersion)
											.setAppVersion(appVersion)
											.setNewPushReference(ServiceLocator.instance.getData().getPushReference())
											.build();
	}
	
	private List loadDeviceItems(final Context context) {
		// Returned even when empty: a null context, no accounts or a failed lookup all yield this
		// list.
		final List sensorInfos = new LinkedList();
		if (context != null) {
			try {
				final List<UserAccount> accounts = DataAccessHelper.getAllUserAccounts(context);
				SensorData sensorData;
				if (accounts != null && accounts.size() > 0) {
					for (UserAccount account : accounts) {
						sensorData = DataAccessHelper.findSensorDataByUserAccount(context, account);
						if (sensorData != null) {
							try {
								// The firmware version joins major and minor with a dot; for
								// example, 3 and 12 give "3.12".
								sensorInfos.add(new SensorInfoBuilder().setAccountId(account.getServerAccountId())
																	   .setEmbeddedId(sensorData.getMacAddress())
																	   .setFirmwareVersion(String.format("%s.%s", sensorData.getFirmwareVersionMajor(), sensorData.getFirmwareVersionMinor()))
																	   .setHardwareVersion(sensorData.getHardwareVersion()).build());
							} catch (Exception e) {
								// A sensor that cannot be built is skipped, and the loop goes on
								// with the next account.
								LogUtils.logWarning("InitializationGuardian", e.getMessage());
							}
						}
					}
				}
			} catch (Exception e) {
				// Items already collected before the failure are still returned.
				LogUtils.logError("InitializationGuardian", e.getMessage());
			}
		}
		return sensorInfos;
	}
	
	private void submitRegistration(final Context context, final PushRegistrationRequest request) {
		final UpdatePushReferenceHandler handler = new UpdatePushReferenceHandler(context, request);
		// Sends without showing progress; the same request is both given to the response handler
		// and sent as the single payload.
		new RequestConfig(context).setShowProgress(false)
					.setUrl(context.getString(R.string.uri_update_push_reference))
					.setResponseHandler(handler)
					.build()
					.execute(new Reportable[] {request});
	}
}
