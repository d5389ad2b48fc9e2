/*
 * Handles the server reply to a push reference update. parseBody turns the reply text into a
 * SimpleTimestampResponse, and handleResult reads its status code. Only SUCCESS stores the new
 * reference carried by the request passed to the constructor; other codes, a missing payload and a
 * missing context are just logged. The error factories build message-only responses from string
 * resources.
 */
package de.weltalor.umd.domain.communication;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.domain.request.PushRegistrationRequest;
import de.weltalor.umd.domain.response.SimpleTimestampResponse;
import de.weltalor.umd.domain.response.UpdatePushReferenceResponse;
import de.weltalor.umd.domain.response.code.UpdatePushReferenceResponseCode;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONException;

public class UpdatePushReferenceHandler extends AbstractResponseHandler {

	private final PushRegistrationRequest pushReference;

	public UpdatePushReferenceHandler(final Context context, final PushRegistrationRequest pushRegistrationRequest) {
		super(context);
		this.pushReference = pushRegistrationRequest;
	}

	@Override
	public void handleResult(HandlerResponse response) {
		// The payload is cast to SimpleTimestampResponse, so it must be the type that parseBody
		// returns.
		if (response != null && response.getPayload() != null && appContext != null) {
			// process updatePushReferenceReply
			if (((SimpleTimestampResponse) response.getPayload()).getStatusCode() == UpdatePushReferenceResponseCode.SUCCESS) {
				// save push reference
				try {
					// The stored value comes from the request, not from the reply; a failure here
					// is logged and not rethrown.
					ServiceLocator.instance.getData().setPushReference(pushReference.getNewPushReference());
				} catch (final Exception e) {
					LogUtils.logErrorWithThrowable("UpdatePushReferenceResponseHandler", e.getMessage(), e);
				}
			} else {
				LogUtils.logError("UpdatePushReferenceResponseHandler",
						String.format("Unsuccessful response to update the push reference update: %s", ((SimpleTimestampResponse) response.getPayload()).getStatusCode()));
			}
		} else {
			LogUtils.logError("UpdatePushReferenceResponseHandler", "Unknown response to update the push messages.");
		}
	}

	/**
	 * @see de.weltalor.umd.domain.communication.AbstractResponseHandler#parseBody(java.lang.StringBuilder)
	 */
	@Override
	protected Object parseBody(StringBuilder replyContent) throws JSONException {
		return parseUpdateResponse(replyContent);
	}

	/**
	 * @see de.weltalor.umd.domain.communication.AbstractResponseHandler#createJsonErrorResponse()
	 */
	@Override
	protected HandlerResponse createJsonErrorResponse() {
		// Without a context the message falls back to an empty but non-null string, so build does
		// not reject the response for lacking both payload and message.
		return new HandlerResponseBuilder().setMessage(appContext != null ? appContext.getResources().getString(R.string.update_push_reference_processinganswer) : "").build();
	}

	/**
	 * @see de.weltalor.umd.domain.communication.AbstractResponseHandler#createGenericErrorResponse()
	 */
	@Override
	protected HandlerResponse createGenericErrorResponse() {
		return new HandlerResponseBuilder().setMessage(appContext != null ? appContext.getResources().getString(R.string.update_push_reference_unknownerror) : "").build();
	}

	/**
	 * @param replyContent the body to parse and create the update push reference response
	 * @return the generated update push reference response
	 * @throws JSONException
	 */
	protected SimpleTimestampResponse parseUpdateResponse(final StringBuilder replyContent) throws JSONException {
		// The reply text is wrapped in UpdatePushReferenceResponse, and its getHandler result is
		// returned as the parsed payload.
		final SimpleTimestampResponse result = new UpdatePushReferenceResponse(replyContent.toString()).getHandler();
		return result;
	}

}
