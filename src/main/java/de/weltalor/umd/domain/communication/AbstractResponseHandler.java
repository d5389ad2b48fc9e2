package de.weltalor.umd.domain.communication;

import android.content.Context;

import de.weltalor.umd.util.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.json.JSONException;

/**
 * {@link ResponseHandler} basic implementation
 */
public abstract class AbstractResponseHandler implements ResponseHandler {

    /**
     * the {@link Context}
     */
    protected Context appContext;

    /**
     * Constructor with the {@link Context}.
     *
     * @param context the {@link Context}
     */
    public AbstractResponseHandler(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Illegal context: null");
        }
        // Keeps the application context so the handler does not hold on to a short-lived context
        // such as an Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public HandlerResponse handleResponse(HttpResponse response, HttpPut put) {
        HandlerResponse retval = null;

        // A null response returns null.
        if (response != null) {
            try {
                // isSuccessStatus also counts 400, 401 and 500 as success, so those bodies go to
                // parseBody and not to the error message path.
                if (CommunicationHelper.isSuccessStatus(response)) {
                    StringBuilder body = CommunicationHelper.readResponseBody(response);
                    retval = new HandlerResponseBuilder().setPayload(this.parseBody(body)).build();

                } else {
                    try {
                        // Any other status becomes a localized error message, and the put is
                        // aborted afterwards even if parsing throws.
                        retval = this.parseResponse(response);
                    } finally {
                        // make sure the connection is released back to the ConnectionManager
                        if (put != null) {
                            try {
                                put.abort();
                            } catch (Exception e) {
                                LogUtils.logWarning("AbstractAsyncResponseHandler", e.getMessage());
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // JSON failures from parseBody get the subclass's JSON error response. Any other
                // failure, including read errors rethrown unchecked by readResponseBody, gets the
                // generic one.
                retval = this.createJsonErrorResponse();
                LogUtils.logErrorWithThrowable("AbstractAsyncResponseHandler", e.getMessage(), e);

            } catch (Exception e) {
                retval = this.createGenericErrorResponse();
                LogUtils.logErrorWithThrowable("AbstractAsyncResponseHandler", e.getMessage(), e);
            }
        }
        return retval;
    }

    /**
     * Parses the {@link HttpResponse}.
     *
     * @param response the {@link HttpResponse}.
     *
     * @return the {@link HandlerResponse}
     */
    private HandlerResponse parseResponse(final HttpResponse response) {
        StringBuilder message = CommunicationHelper.buildErrorMessage(appContext, response);
        // buildErrorMessage returns null only for a null context or response. The "{}" fallback
        // covers that case.
        return new HandlerResponseBuilder().setMessage(message != null ? message.toString() : "{}").build();
    }

    /**
     * Parses the body of the {@link HttpResponse}
     *
     * @param message the {@link StringBuilder}
     *
     * @return the parsed object
     *
     * @throws JSONException on jason error
     */
    protected abstract Object parseBody(StringBuilder message) throws JSONException;

    /**
     * Creates an error {@link HandlerResponse} on json error
     *
     * @return the {@link HandlerResponse}
     */
    protected abstract HandlerResponse createJsonErrorResponse();

    /**
     * Creates an generic error {@link HandlerResponse}
     *
     * @return the {@link HandlerResponse}
     */
    protected abstract HandlerResponse createGenericErrorResponse();

    @Override
    public HandlerResponse getErrorResponse(int stringResource) {
        // stringResource must be a string resource id; otherwise getString throws
        // Resources.NotFoundException.
        return new HandlerResponseBuilder().setMessage(appContext.getResources().getString(stringResource)).build();
    }

}
