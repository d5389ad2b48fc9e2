/*
 * Acts on push messages from the server about the app's user accounts, and schedules background
 * polls that fetch pending messages. handleMessage is the entry point for incoming pushes: some
 * codes only trigger a poll, while account-state codes are applied at once. processMessage applies
 * the content of every handled code. Account changes are written through UmdDbAdapter, then the
 * user is notified, the state machine is told, and the active account falls back to the main
 * account when the current one is affected. Polls run on a small thread pool through PollTask,
 * which calls pollPushMessages to pick an account, build a PollRequest and send it.
 */
package de.weltalor.umd.env.message;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import de.weltalor.umd.R;
import de.weltalor.umd.account.AccountLookup;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.accessory.sensor.AccessoryCommunicationManager;
import de.weltalor.umd.accessory.sensor.SensorController;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.UmdDbAdapter;
import de.weltalor.umd.data.db.emergency.EventKeys;
import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.data.db.emergency.ValuePairBuilder;
import de.weltalor.umd.domain.communication.PushMessageHandler;
import de.weltalor.umd.domain.communication.RequestConfig;
import de.weltalor.umd.domain.request.PollRequest;
import de.weltalor.umd.domain.request.PollRequestBuilder;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.util.UserAccountStatus;
import de.weltalor.umd.util.UserAccountType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class PushMessageProcessor implements PushProcessor, Cloneable {

	/**
	 * Reason codes 1 and 2 select their own deactivation texts; any other reason gets the generic
	 * text.
	 */
	private final static Short DEACTIVATION_CODE_1 = (short) 1;
	private final static Short DEACTIVATION_CODE_2 = (short) 2;
	public final static Short DEACTIVATION_CODE_3 = (short) 3;

	private EnvironmentStateSource stateHandler;
	private SensorController sensor;
	private AccountLookup accountManager;
	private final Random random = new Random();

	/**
	 * Unbounded queue shared with the executor below.
	 */
	private final BlockingQueue workQueue = new LinkedBlockingQueue();

	/**
	 * With an unbounded queue the pool never grows past its three core threads, and further tasks
	 * wait in the queue. Each PollTask sleeps on its thread, so three long delays hold back every
	 * later poll.
	 */
	private ExecutorService executor = new ThreadPoolExecutor(3, 6, 20,
			TimeUnit.MINUTES, workQueue);

	/**
	 * Maps a server account id to the time in ms it was last picked for a locked-account poll. It
	 * is read and written only through the synchronized pickUserNotPolledRecently, and entries are
	 * never removed.
	 */
	private Map lastPolledTimes = new HashMap();

	/**
	 * Dependencies are passed in here; the no-argument constructor supplies the app-wide
	 * singletons.
	 */
	protected PushMessageProcessor(final EnvironmentStateSource stateHandler,
			final SensorController sensorController, final AccountLookup accountManager) {

		this.stateHandler = stateHandler;
		this.sensor = sensorController;
		this.accountManager = accountManager;
	}

	protected PushMessageProcessor() {
		this(EnvironmentStateMachine.getInstance(),
				AccessoryCommunicationManager.getInstance(), UmdAccountManager.getInstance());
	}

	/**
	 * The instance is built when InstanceHolder is first initialized, which happens on the first
	 * call here.
	 */
	public final static PushMessageProcessor getInstance() {

		return InstanceHolder.INSTANCE;
	}

	/**
	 * Reload, license-plate, version and announcement codes only schedule a poll and return true;
	 * the poll runs after 5 s, or after a random number of whole minutes. Account codes are
	 * applied at once. The message and its code must be non-null, since switching on a null enum
	 * throws NullPointerException. Codes not listed return false.
	 */
	public boolean handleMessage(Context context, PushMessage message) {

		boolean done = false;

		switch (message.getCode()) {

		case RELOAD_FROM_SERVER:
			schedulePoll(context, 5000);
			done = true;
			break;
		case NEW_CAR_LICENSE_PLATE:
			schedulePoll(context, 5000);
			done = true;
			break;

		case NEW_VERSION:
			pollAfterRandomDelay(context);
			done = true;
			break;

		case GUEST_ACCOUNT_DELETED:
			done = handleGuestAccountDeleted(context, message);
			break;

		case GENERAL_ANNOUNCEMENT:
			pollAfterRandomDelay(context);
			done = true;
			break;
		case ACCOUNT_LOCKED:
			done = handleAccountLocked(context, message);
			break;
		case ACCOUNT_UNLOCKED:
			done = handleAccountUnlocked(context, message);
			break;
		case ACCOUNT_DEACTIVATED:
			done = handleAccountDeactivated(context, message);
			break;
		}

		return done;
	}

	/**
	 * Applies each message's content directly. RELOAD_FROM_SERVER is not handled here and, like
	 * any unlisted code, returns false; the same non-null rule as in handleMessage applies.
	 */
	@Override
	public boolean processMessage(Context context, PushMessage message) {

		boolean done = false;

		switch (message.getCode()) {

		case NEW_CAR_LICENSE_PLATE:
			done = handleNewLicensePlate(context, message);
			break;

		case NEW_VERSION:
			done = handleNewAppVersion(context, message);
			break;

		case GENERAL_ANNOUNCEMENT:
			done = handleAnnouncement(context, message);
			break;

		case GUEST_ACCOUNT_DELETED:
			done = handleGuestAccountDeleted(context, message);
			break;
		case ACCOUNT_LOCKED:
			done = handleAccountLocked(context, message);
			break;
		case ACCOUNT_UNLOCKED:
			done = handleAccountUnlocked(context, message);
			break;
		case ACCOUNT_DEACTIVATED:
			done = handleAccountDeactivated(context, message);
			break;
		}

		return done;
	}

	public void pollAfterRandomDelay(Context context) {

		// nextInt(15) yields 0 to 14, so the delay is a whole number of minutes from 0 to 14; for
		// example, 7 gives 7 * 60 * 1000 = 420000 ms.
		schedulePoll(context, random.nextInt(15) * 60 * 1000);
	}

	@Override
	public void schedulePoll(Context context, long delay) {

		// No poll is queued without a context, or while the overall state includes
		// INTERNATIONAL_POSITION. The delay is spent inside PollTask on a pool thread, not here.
		if (context != null) {

			boolean international = EnvironmentStateEvent.includes(
					stateHandler.getOverallState(),
					EnvironmentStateEvent.INTERNATIONAL_POSITION);

			if (!international) {

				Runnable task = new PollTask(this, delay, context);
				executor.execute(task);
			}
		}
	}

	/**
	 * Runs on a pool thread; when no account qualifies nothing is sent and only an info line is
	 * logged.
	 */
	protected void pollPushMessages(Context context) throws JSONException {

		UserAccount inRegistration = findAccountToPoll(context);

		if (inRegistration != null) {

			PollRequest request = buildPollRequest(inRegistration);
			sendPollRequest(context, request, inRegistration);
		} else {
			LogUtils.logInfo("GcmMessageProcessor", "No valid poll user...");
		}
	}

	/**
	 * An announcement carrying a version is shown only if the installed versionCode is at most
	 * that version. For example, installed 42 and announced 40 skips the notice but still returns
	 * true. Without a version or package info the notice is always shown, and false comes back
	 * only for a null message.
	 */
	private boolean handleAnnouncement(Context context,
			PushMessage message) {

		boolean result = false;
		boolean showNotification = true;

		if (message != null) {

			if (message.getVersion() != null) {

				PackageInfo info = ActivityHelper.getPackageInfo(context);

				if (info != null) {

					showNotification = info.versionCode <= message
							.getVersion().intValue();

					// The installed app is newer than the announcement
					if (showNotification == false) {
						result = true;
					}
				}
			}

			if (showNotification) {

				String title = message.getTitle();
				String text = message.getText();

				ServiceRegistry.INSTANCE.getNotificationService()
						.showGeneralMessage(context, title, text);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns true for any message with a version, even when nothing is done. Only when the
	 * installed versionCode is lower, as with 40 against 42, does it store the latest version,
	 * show a warning with that number and dispatch APP_UPDATE_IS_REQUIRED.
	 */
	private boolean handleNewAppVersion(Context context,
			PushMessage message) {

		boolean result = false;

		if ((message != null) && (message.getVersion() != null)) {

			result = true;

			PackageInfo info = ActivityHelper.getPackageInfo(context);

			if ((info != null) && (info.versionCode < message.getVersion())) {

				ServiceLocator.instance.getData().setLatestAppVersion(
						message.getVersion());

				String messageHint = context
						.getString(R.string.push_new_app_version_header);

				String messageTitle = context
						.getString(R.string.push_new_app_version_message);

				ServiceRegistry.INSTANCE.getNotificationService()
						.showWarningStatus(context, messageHint,
								String.format(messageTitle, String.valueOf(message.getVersion())));

				stateHandler.dispatchState(context,
						EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED);
			}
		}

		return result;
	}

	/**
	 * An unknown server account id returns false with nothing shown. Otherwise the result comes
	 * from the deactivate or delete step. For any other account type only a notice is shown and
	 * false is returned, though the state event and the account switch below still run.
	 */
	private boolean handleGuestAccountDeleted(Context context,
			PushMessage message) {

		boolean result = false;

		if (message != null) {

			UserAccount account = DataAccessHelper.findUserAccountByServerAccountId(
					context, message.getAccountId());

			if (account != null) {

				Bundle parameters = new Bundle();
				if (account.getAccountType() == UserAccountType.GUEST) {
					result = deactivateAccount(context, message, account);

					String messageHint = context
							.getString(R.string.push_guest_account_deleted_header);

					String messageTitle = context
							.getString(R.string.push_guest_account_deleted_message);

					ServiceRegistry.INSTANCE.getNotificationService().showAccountAlert(context, messageHint,
							String.format(messageTitle, account.getLicensePlate()));
				} else if (account.getAccountType() == UserAccountType.CREATED_GUEST) {
					result = deleteCreatedGuestAccount(context, message,
							account);

					String messageHint = context
							.getString(R.string.push_guest_account_deleted_header);

					String messageTitle = context
							.getString(R.string.push_created_guest_account_deleted_message);

					ServiceRegistry.INSTANCE.getNotificationService().showAccountAlert(context, messageHint,
							String.format(messageTitle, account.getAlias()));
				} else {
					LogUtils.logWarning("GcmMessageProcessor", String.format(
							"Unknown user type to delete: %s",
							account.getAccountType()));

					String messageHint = context
							.getString(R.string.push_guest_account_deleted_header);

					String messageTitle = context
							.getString(R.string.push_unknown_guest_account_type_deleted_message);

					ServiceRegistry.INSTANCE.getNotificationService().showAccountAlert(context, messageHint,
							String.format(messageTitle, account.getLicensePlate()));

				}

				// Dispatched through EnvironmentStateMachine.getInstance() rather than the
				// injected stateHandler, and for every known account whether or not the database
				// write changed a row.
				EnvironmentStateMachine.getInstance()
						.dispatchState(context,
								EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);

				notifyAccountSwitchedIfCurrent(context, account,
						R.string.account_switched_deactivated);
			}
		}

		return result;
	}

	/**
	 * True only if the status update touched a row. The account's sensors are removed whatever
	 * that outcome. The sensor controller is reset only when accountManager reports the account
	 * valid, which is checked after the status was set to DEACTIVE.
	 */
	private boolean deactivateAccount(Context context, PushMessage message,
			UserAccount account) {

		boolean result = false;

		account.setStatus(UserAccountStatus.DEACTIVE);

		result = UmdDbAdapter.getInstance(context).getAccountTable()
				.updateStatus(account) > 0;

		UmdDbAdapter.getInstance(context).getSensorTable().removeSensorsOfAccount(account);

		if (accountManager.isValidAccount(context, account)) {
			sensor.reset();
		}

		return result;
	}

	/**
	 * If the main account has sensor data, this first deletes the sensor action entry linking that
	 * sensor to this account, then deactivates the account. Only the status update decides the
	 * result, and any null argument gives false with nothing changed.
	 */
	private boolean deleteCreatedGuestAccount(Context context,
			PushMessage message, UserAccount account) {

		boolean result = false;

		if ((context != null) && (message != null) && (account != null)) {

			EventKeys tuple = buildUserEntry(context, account);

			if (tuple != null) {

				UmdDbAdapter.getInstance(context).getSensorActionTable()
						.delete(tuple);
			}

			account.setStatus(UserAccountStatus.DEACTIVE);
			result = UmdDbAdapter.getInstance(context).getAccountTable()
					.updateStatus(account) > 0;
		}

		return result;
	}

	/**
	 * Key is the sensor id of the account found through this account's main account sid, value is this
	 * account's id. Null when that account has no sensor data.
	 */
	private EventKeys buildUserEntry(final Context context,
			final UserAccount account) {

		EventKeys result = null;

		SensorData sensor = DataAccessHelper.findSensorDataByUserAccount(
				context, DataAccessHelper.findUserAccountById(context,
						account.getMainAccountSid()));

		if (sensor != null) {

			ValuePairBuilder builder = new ValuePairBuilder();
			result = builder.setSecond(sensor.getSensorId())
					.setFirst(account.getUserAccountId()).build();
		}

		return result;
	}

	/**
	 * An unknown account, or a plate equal to the stored license plate, counts as handled
	 * with nothing written. False only when the update changes no row.
	 */
	private final boolean handleNewLicensePlate(Context context,
			PushMessage message) {

		boolean result = false;

		if (message != null) {

			UserAccount account = DataAccessHelper.findUserAccountByServerAccountId(
					context, message.getAccountId());

			// The raw pushed plate is compared with the stored one, while the value written is its
			// normalized form.
			if ((account != null)
					&& !ObjectUtils.equalsNullSafe(
							message.getLicensePlateNumber(),
							account.getLicensePlate())) {

				account.setLicensePlate(ActivityHelper
						.normalizeRegistrationMark(message
								.getLicensePlateNumber()));

				// The notice and ACCOUNT_DATA_CHANGED_MESSAGE follow only a write that changed a
				// row; otherwise false is returned.
				if (UmdDbAdapter.getInstance(context).getAccountTable()
						.updateLicensePlate(account) > 0) {

					String messageHint = context
							.getString(R.string.push_new_license_plate_header);

					String messageTitle = context
							.getString(R.string.push_new_license_plate_message);

					ServiceRegistry.INSTANCE.getNotificationService()
							.showGeneralDetails(context, messageHint,
									String.format(messageTitle,
											account.getLicensePlate()));

					stateHandler.dispatchState(context,
							EnvironmentStateEvent.ACCOUNT_DATA_CHANGED_MESSAGE);

					result = true;
				}
			} else {
				result = true;
			}
		}

		return result;
	}

	private final boolean handleAccountLocked(final Context context,
			final PushMessage message) {
		boolean result = false;

		if (message != null) {

			UserAccount account = DataAccessHelper.findUserAccountByServerAccountId(
					context, message.getAccountId());

			// LOCKED is a bit within the status value. If that bit is already set, the account
			// counts as locked and true is returned without writing. Otherwise the bit is ORed in,
			// and fromValue maps the combined value back to a status.
			if ((account != null) && (account.getAccountStatus() != null)) {

				if ((account.getAccountStatus().getValue() & UserAccountStatus.LOCKED
						.getValue()) != UserAccountStatus.LOCKED.getValue()) {

					account.setStatus(UserAccountStatus.fromValue(account
							.getAccountStatus().getValue()
							| UserAccountStatus.LOCKED.getValue()));

					// The notice, state event, sensor reset and switch away from a current account
					// all happen only when a row changed; a failed write returns false.
					if (UmdDbAdapter.getInstance(context).getAccountTable()
							.updateStatus(account) > 0) {

						String messageHint = context
								.getString(R.string.push_account_locked_header);

						String messageTitle = context
								.getString(R.string.push_account_locked_message);

						ServiceRegistry.INSTANCE.getNotificationService().showAccountAlert( context, messageHint,
								String.format(messageTitle, account.getLicensePlate()));

						EnvironmentStateMachine.getInstance()
								.dispatchState(
										context,
										EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);

						if (accountManager.isValidAccount(context, account)) {
							sensor.reset();
						}

						notifyAccountSwitchedIfCurrent(context, account,
								R.string.account_switched_locked);
						result = true;
					}
				} else {
					result = true;
				}
			} else {
				// An unknown account, or one without a status, is only logged and returns false.
				LogUtils.logWarning("GcmMessageProcessor", String.format(
						"Account lock for unknown user: %s",
						message.getAccountId()));
			}
		}
		return result;
	}

	private final boolean handleAccountUnlocked(final Context context,
			final PushMessage message) {
		boolean result = false;

		// The current account is read before any null check. When there is none, an unlocked
		// active account becomes the active account below.
		UserAccount currentAccount = UmdAccountManager.getInstance()
				.getAccount(context);
		boolean doNotify = currentAccount == null;
		if (message != null && context != null && stateHandler != null) {

			UserAccount account = DataAccessHelper.findUserAccountByServerAccountId(
					context, message.getAccountId());
			if ((account != null) && (account.getAccountStatus() != null)) {

				// The bit was just checked as set, so XOR clears it. An account whose LOCKED bit
				// is already clear counts as handled without writing.
				if ((account.getAccountStatus().getValue() & UserAccountStatus.LOCKED
						.getValue()) == UserAccountStatus.LOCKED.getValue()) {

					account.setStatus(UserAccountStatus.fromValue(account
							.getAccountStatus().getValue()
							^ UserAccountStatus.LOCKED.getValue()));

					if (UmdDbAdapter.getInstance(context).getAccountTable()
							.updateStatus(account) > 0) {
						// This account becomes the active one only if all ACTIVE bits are present
						// after unlocking and no account was current.
						if ((account.getAccountStatus().getValue() & UserAccountStatus.ACTIVE
								.getValue()) == UserAccountStatus.ACTIVE
								.getValue()
								&& doNotify) {
							ServiceLocator.instance.getData()
									.setActiveAccountSid(account.getUserAccountId());
						}

						String messageHint = context
								.getString(R.string.push_account_unlocked_header);

						String messageTitle = context
								.getString(R.string.push_account_unlocked_message);

						ServiceRegistry.INSTANCE.getNotificationService().showAccountAlert(  context, messageHint,
								String.format(messageTitle, account.getLicensePlate()));

						EnvironmentStateMachine.getInstance()
								.dispatchState(
										context,
										EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);

						// Unlike lock and deactivation, unlocking does no sensor reset and no
						// account switch.
						result = true;
					}
				} else {
					result = true;
				}
			} else {
				LogUtils.logWarning("GcmMessageProcessor", String.format(
						"Account unlock for unknown user: %s",
						message.getAccountId()));
			}
		}
		return result;
	}

	private boolean handleAccountDeactivated(final Context context,
			final PushMessage message) {

		boolean result = false;

		if ((message != null) && (context != null) && (stateHandler != null)) {

			UserAccount account = DataAccessHelper.findUserAccountByServerAccountId(
					context, message.getAccountId());
			if ((account != null) && (account.getAccountStatus() != null)) {

				// Only an exact DEACTIVE status counts as already done. The new status is set in
				// memory before the write, and the reason code then picks the text.
				if (account.getAccountStatus() != UserAccountStatus.DEACTIVE) {

					account.setStatus(UserAccountStatus.DEACTIVE);
					int messageTitleId = R.string.push_account_deactivated_header;
					int messageTextId = R.string.push_account_deactivated_message_code_unknown;

					// Reasons 1 and 2 have their own texts; 3, null or anything else keep the
					// generic one.
					if (DEACTIVATION_CODE_1.equals(message.getReasonCode())) {
						messageTextId = R.string.push_account_deactivated_message_code1;
					} else if (DEACTIVATION_CODE_2.equals(message
							.getReasonCode())) {
						messageTextId = R.string.push_account_deactivated_message_code2;
					}

					if (UmdDbAdapter.getInstance(context).getAccountTable()
							.updateStatus(account) > 0) {

						String messageHint = context
								.getString(messageTitleId);

						String messageTitle = context
								.getString(messageTextId);

						ServiceRegistry.INSTANCE.getNotificationService().showAccountAlert( context, messageHint,
								String.format(messageTitle, account.getLicensePlate()));

						EnvironmentStateMachine.getInstance()
								.dispatchState(
										context,
										EnvironmentStateEvent.ACCOUNT_STATE_CHANGED_MESSAGE);

						if (accountManager.isValidAccount(context, account)) {
							sensor.reset();
						}

						notifyAccountSwitchedIfCurrent(context, account,
								R.string.account_switched_deactivated);

						// Sensors are removed last, after the possible switch to the main account,
						// and only if the status write changed a row.
						UmdDbAdapter.getInstance(context).getSensorTable()
								.removeSensorsOfAccount(account);
						result = true;
					}
				} else {
					result = true;
				}
			} else {
				LogUtils.logWarning("GcmMessageProcessor", String.format(
						"Account deactivation for unknown user: %s",
						message.getAccountId()));
			}
		}
		return result;
	}

	/**
	 * Acts only when the affected account is the current user; the current id is narrowed to int
	 * before the comparison.
	 */
	protected void notifyAccountSwitchedIfCurrent(final Context context,
			final UserAccount account, final int msgTextId) {

		if (account != null
				&& account.getUserAccountId() != null
				&& ObjectUtils.equalsNullSafe((int) ServiceLocator.instance
						.getCurrentUserId(),
						account.getUserAccountId())) {

			UserAccount mainAccount = UmdAccountManager.getInstance()
					.getMainAccount(context);

			notifyAccountSwitched(context, account, msgTextId, mainAccount);
		}
	}

	/**
	 * Without a main account nothing happens: the active account stays as it is and no
	 * USER_CHANGED is dispatched.
	 */
	protected void notifyAccountSwitched(final Context context,
			final UserAccount account, final int msgTextId,
			final UserAccount mainAccount) {

		if (mainAccount != null) {

			ServiceLocator.instance.getData().setActiveAccountSid(
					mainAccount.getUserAccountId());

			String messageHint = context
					.getString(R.string.account_switched_header);

			String messageTitle = context.getString(msgTextId);

			ServiceRegistry.INSTANCE.getNotificationService().showAccountNotification( context, messageHint,
					String.format(messageTitle, mainAccount.getLicensePlate()));

			stateHandler.dispatchState(context,
					EnvironmentStateEvent.USER_CHANGED);
		}
	}

	/**
	 * Prefers the current account unless it is missing or DEACTIVE, and in that case attaches its
	 * sensor data. Otherwise it uses the first NOT_VALID_YET account, and failing that a locked
	 * account not picked within the last minute. Returns null when none qualifies.
	 */
	protected UserAccount findAccountToPoll(final Context context) {

		UserAccount result = DataAccessHelper.getCurrentUserAccount(context);

		if (result == null || result.getAccountStatus() == UserAccountStatus.DEACTIVE) {

			result = DataAccessHelper.findUserAccountByStatus(context,
					UserAccountStatus.NOT_VALID_YET);
			if (result == null) {
				result = pickUserNotPolledRecently(
						DataAccessHelper
								.getUserAccountsByStatuses(
										context,
										UserAccountStatus.IN_REGISTRATION_LOCKED,
										UserAccountStatus.NOT_VALID_YET_LOCKED,
										UserAccountStatus.ACTIVE_LOCKED),
						lastPolledTimes);
			}
		} else if (result != null) {

			result.setSensorData(DataAccessHelper
					.findSensorDataByUserAccount(context, result));
		}

		return result;
	}

	/**
	 * Synchronized on the processor so that concurrent PollTasks read and update lastPolledTimes
	 * one at a time.
	 */
	protected synchronized UserAccount pickUserNotPolledRecently(final List accounts,
			final Map lastPolledTimes) {

		UserAccount result = null;

		if (accounts != null) {

			try {

				long currentTime = System.currentTimeMillis();

				// Stops at the first account with a server id that was never picked or was picked
				// more than a minute ago; accounts without a server id are passed over.
				for (int i = 0; (i < accounts.size()) && (result == null); i++) {

					UserAccount account = (UserAccount) accounts.get(i);

					if ((account != null) && (account.getServerAccountId() != null)) {

						// Skip accounts that were polled within the last minute
						if (lastPolledTimes.containsKey(account.getServerAccountId())) {
							// Example: picked at 100000 and now 130000 gives 30000, so the account
							// is skipped; now 170000 gives 70000, so it is picked and the time is
							// recorded. abs also treats a clock moved back by more than a minute
							// as stale.
							if (Math.abs(currentTime
									- (Long) lastPolledTimes.get(account
											.getServerAccountId())) > 60000L) {

								lastPolledTimes.put(account.getServerAccountId(),
										currentTime);
							} else {
								continue;
							}
						} else {

							lastPolledTimes.put(account.getServerAccountId(), currentTime);
						}

						result = account;
					}
				}

			} catch (Exception ex) {

				// An exception can only arise while no account has been chosen, so it is logged
				// and null is returned.
				LogUtils.logWarning("GcmMessageProcessor", ex.getMessage());
			}
		}

		return result;
	}

	/**
	 * The security token is looked up by the local user account id, while the request carries the
	 * server account id.
	 */
	private PollRequest buildPollRequest(final UserAccount account)
			throws JSONException {

		return (account != null) ? new PollRequestBuilder()
				.setAccountId(account.getServerAccountId())
				.setSecurityToken(ServiceLocator.instance.getData().getSecurityToken(account.getUserAccountId()))
				.setAppDeviceId(ServiceLocator.instance.getData().getAppDeviceId())
				.setLastTimestamp(
						ServiceLocator.instance.getData().getLastTimestamp()).build() : null;
	}

	/**
	 * The response goes to a PushMessageHandler bound to this account; no progress UI is shown,
	 * and the URL comes from resources.
	 */
	protected void sendPollRequest(final Context context,
			final PollRequest request, final UserAccount account) {

		PushMessageHandler handler = new PushMessageHandler(context, account);
		new RequestConfig(context).setShowProgress(false)
				.setUrl(context.getString(R.string.uri_get_push_messages))
				.setResponseHandler(handler).build().execute(request);
	}

	/**
	 * Refused so the singleton is never copied, even though the class is declared Cloneable.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException(
				"Clone of the singleton not supported");
	}
}
