package de.weltalor.umd.domain.communication;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.domain.response.PushMessagesResponse;
import de.weltalor.umd.domain.response.PushMessagesResponseBuilder;
import de.weltalor.umd.domain.response.code.GetPushMessagesResponseCode;
import de.weltalor.umd.env.message.PushMessage;
import de.weltalor.umd.env.message.PushMessageBuilder;
import de.weltalor.umd.env.message.PushMessageCode;
import de.weltalor.umd.env.message.PushMessageProcessor;
import de.weltalor.umd.env.message.PushProcessor;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.UserAccountType;

import org.json.JSONException;

/**
 * Handles the reply to a push message fetch. On success it records the server timestamp and
 * processes each returned message. On denied or unauthorized replies it runs a locally built
 * account message through the same processor.
 */
public class PushMessageHandler extends AbstractResponseHandler {

	private UserAccount accountStore;
	private PushProcessor pushMessageManager;

	/**
	 * Uses the shared PushMessageProcessor instance; the private constructor accepts any
	 * PushProcessor.
	 */
	public PushMessageHandler(final Context context, final UserAccount accountStore) {
		this(context, accountStore, de.weltalor.umd.env.message.PushMessageProcessor.getInstance());
	}

	private PushMessageHandler(final Context context, final UserAccount accountStore, final PushProcessor pusMessageManager) {
		super(context);
		this.accountStore = accountStore;
		this.pushMessageManager = pusMessageManager;
	}

	@Override
	public void handleResult(final HandlerResponse response) {
		// A null response, null payload or missing context is only logged. Any non-null payload is
		// cast to PushMessagesResponse, so a payload of another type throws out of this method.
		if (response != null && response.getPayload() != null && appContext != null) {
			// process pushMessagesResponse
			if (((PushMessagesResponse) response.getPayload()).getStatusCode() == GetPushMessagesResponseCode.SUCCESS) {
				// save service response
				try {
					// Runs before the messages are stored. It catches its own exceptions, so a
					// missing timestamp does not stop the messages from being processed.
					saveReference(appContext, (PushMessagesResponse) response.getPayload());
					// save all messages
					final long maxTimeStamp = storePushMessages(appContext, (PushMessagesResponse) response.getPayload());
					clearLastReference(appContext, maxTimeStamp);
				} catch (final Exception e) {
					LogUtils.logErrorWithThrowable("PushMessageResponseHandler", e.getMessage(), e);
				}
			} else if (((PushMessagesResponse) response.getPayload()).getStatusCode() == GetPushMessagesResponseCode.ERROR_ACCESS_DENIED) {
				// process access denied response
				handleAccountLocked(appContext);
			} else if (((PushMessagesResponse) response.getPayload()).getStatusCode() == GetPushMessagesResponseCode.ERROR_UNAUTHORIZED) {
				// process unauthorized response
				handleAccessDenied(appContext);
			} else if (((PushMessagesResponse) response.getPayload()).getStatusCode() == GetPushMessagesResponseCode.ERROR_CONNECTION_REFUSED) {
				// process data connection problems
				LogUtils.logError("PushMessageResponseHandler", "Connection refused! (e.g. due to data connection problems)");
			} else {
				LogUtils.logError("PushMessageResponseHandler",
						String.format("Unsuccessful response to retrieve push messages: %s", ((PushMessagesResponse) response.getPayload()).getStatusCode()));
			}
		} else {
			LogUtils.logError("PushMessageResponseHandler", "Unknown response to retrieve push messages.");
		}
	}

	/**
	 * update the account monitor with the current timestamp of the service response.
	 * 
	 * @param appContext the context used for storing
	 * @param camPushMessagesResponse the server (push message) service response
	 */
	private void saveReference(final Context appContext, final PushMessagesResponse camPushMessagesResponse) {
		// Exceptions, such as unboxing a null current timestamp, are only logged as warnings.
		try {
			// update push message reference
			UmdAccountManager.getInstance().updateAccountMonitor(appContext, camPushMessagesResponse.getCurrentTimestamp().longValue());

		} catch (final Exception e) {
			LogUtils.logWarning("PushMessageResponseHandler", e.getMessage());
		}
	}

	/**
	 * stores the maximum reference as the last processed push message timestamp; 0 (no message
	 * processed) keeps the stored one.
	 * 
	 * @param context the app context
	 * @param lastReference the maximum reference of all push messages
	 */
	private void clearLastReference(final Context context, final long lastReference) {
		if (lastReference > 0) {
			ServiceLocator.instance.getData().setLastPushTimestamp(lastReference);
		}
	}

	/**
	 * process unauthorized message: deactivates the main user or deletes a guest user.
	 * 
	 * @param context the application context
	 */
	private void handleAccessDenied(final Context context) {
		// Any exception, including a null account store, is logged and ends the handling without
		// scheduling a poll.
		try {
			final String accountId = accountStore.getServerAccountId();
			// Main users get ACCOUNT_DEACTIVATED with DEACTIVATION_CODE_3 as the reason. Every
			// other account type is treated as a guest and gets GUEST_ACCOUNT_DELETED without a
			// reason code.
			if (accountStore.getAccountType() == UserAccountType.MAIN_USER) {
				final PushMessageCode messageCode = PushMessageCode.ACCOUNT_DEACTIVATED;
				final PushMessage preloadedDeactivationMessage = new PushMessageBuilder().setAccountId(accountId).setMessageCode(messageCode)
						.setReasonCode(PushMessageProcessor.DEACTIVATION_CODE_3).build();
				pushMessageManager.processMessage(context, preloadedDeactivationMessage);
				LogUtils.logInfo("PushMessageResponseHandler", "Main user deactivated by server side access denied reply!");
			} else {
				final PushMessageCode messageCode = PushMessageCode.GUEST_ACCOUNT_DELETED;
				final PushMessage preloadedDeletionMessage = new PushMessageBuilder().setAccountId(accountId).setMessageCode(messageCode).build();
				pushMessageManager.processMessage(context, preloadedDeletionMessage);
				LogUtils.logInfo("PushMessageResponseHandler", "Guest user deleted by server side access denied reply!");
			}
			// Reached only after the message was processed without an exception; passes a delay of
			// 0.
			pushMessageManager.schedulePoll(context, 0L);
		} catch (final Exception e) {
			LogUtils.logError("PushMessageResponseHandler", e.getMessage());
		}
	}

	/**
	 * Builds an ACCOUNT_LOCKED message for the current account, processes it, then requests a poll
	 * with a delay of 0. Any exception is logged and skips the remaining steps.
	 */
	private void handleAccountLocked(final Context context) {
		try {
			final String accountId = accountStore.getServerAccountId();
			final PushMessageCode messageCode = PushMessageCode.ACCOUNT_LOCKED;
			final PushMessage preloadedLockedMessage = new PushMessageBuilder().setAccountId(accountId).setMessageCode(messageCode).build();
			pushMessageManager.processMessage(context, preloadedLockedMessage);
			LogUtils.logInfo("PushMessageResponseHandler", "User locked by server side access denied reply!");
			pushMessageManager.schedulePoll(context, 0L);
		} catch (final Exception e) {
			LogUtils.logError("PushMessageResponseHandler", e.getMessage());
		}
	}

	/**
	 * process all push messages and return the maximum reference.
	 * 
	 * @param context the active context
	 * @param messageResponse the server service response
	 * @return the maximum reference of all push messages
	 */
	protected long storePushMessages(final Context context, final PushMessagesResponse messageResponse) {
		// Stays 0 for a null context or response, a null or empty list, or when no message was
		// accepted.
		long maxTimeStamp = 0;
		if (context != null && messageResponse != null) {
			if (messageResponse.getMessageList() != null && messageResponse.getMessageList().size() > 0) {
				// store all push messages (every message have an unique server reference)
				for (int i = 0; i < messageResponse.getMessageList().size(); i++) {
					// Elements are cast to PushMessage; null entries are skipped.
					final PushMessage message = (PushMessage) messageResponse.getMessageList().get(i);
					if (message != null) {
						// A failing message is logged, and the loop continues with the next one.
						try {
							// store message(s)
							final boolean result = pushMessageManager.processMessage(context, message);

							// Only messages the processor accepted count toward the maximum, and a
							// null message time counts as 0. Example: accepted times 100 and 250
							// plus a rejected 400 give 250.
							if (result) {
								// calculate maximum timestamp
								final long bufferedTimeStamp = message.getMessageTime() != null ? message.getMessageTime().longValue() : 0;
								maxTimeStamp = Math.max(maxTimeStamp, bufferedTimeStamp);
							}
						} catch (final Exception e) {
							LogUtils.logError("PushMessageResponseHandler", e.getMessage());
						}
					}
				}
			}
		}
		return maxTimeStamp;
	}

	/**
	 * Process the body with the given string builder and create the corresponding push message response.
	 * 
	 * @param replyContent the body to parse and create the push message response
	 * @return the generated push message response
	 * @throws JSONException
	 */
	protected PushMessagesResponse parseMessageResponse(final StringBuilder replyContent) throws JSONException {
		final PushMessagesResponse result = new PushMessagesResponseBuilder(replyContent.toString()).build();
		return result;
	}

	@Override
	protected Object parseBody(final StringBuilder replyContent) throws JSONException {
		return parseMessageResponse(replyContent);
	}

	@Override
	public HandlerResponse getErrorResponse(final int errorResourceId) {
		// On a timeout the payload carries the status ERROR_CONNECTION_REFUSED. Every other error
		// carries only the message.
		if (errorResourceId == R.string.server_connection_timeout) {
			// create a specific error response
			PushMessagesResponse response = null;
			// If building the payload fails, it stays null; the message alone still lets build()
			// succeed.
			try {
				response = new PushMessagesResponseBuilder(String.format("{status=\"%s\"}", GetPushMessagesResponseCode.ERROR_CONNECTION_REFUSED.toString())).build();
			} catch (final Exception e) {
				LogUtils.logError("PushMessageResponseHandler", e.getMessage());
			}
			// An empty string instead of null keeps build() from throwing when there is no
			// context.
			return new HandlerResponseBuilder().setMessage(appContext != null ? appContext.getResources().getString(errorResourceId) : "").setPayload(response).build();
		} else {
			return new HandlerResponseBuilder().setMessage(appContext != null ? appContext.getResources().getString(errorResourceId) : "").build();
		}
	}

	@Override
	protected HandlerResponse createJsonErrorResponse() {
		return new HandlerResponseBuilder().setMessage(appContext != null ? appContext.getResources().getString(R.string.get_all_push_messages_processinganswer) : "").build();
	}

	@Override
	protected HandlerResponse createGenericErrorResponse() {
		return new HandlerResponseBuilder().setMessage(appContext != null ? appContext.getResources().getString(R.string.get_all_push_messages_unknownerror) : "").build();
	}

}
