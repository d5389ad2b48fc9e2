package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.response.error.ErrorStatus;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.services.core.callbacks.ErrorCallback;
import de.weltalor.umd.util.LogUtils;

import kotlin.text.Charsets;

/**
 * Turns a Volley error into a RequestErrorInfo for the request's callback. Errors without a body
 * are classified by type. A body is parsed as the backend's error JSON.
 */
final class VolleyErrorListener implements Response.ErrorListener {

    final ErrorCallback callback;
    final BaseRequest request;

    VolleyErrorListener(ErrorCallback errorCallback, BaseRequest request) {
        this.callback = errorCallback;
        this.request = request;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        // Read the response body, if any.
        byte[] bytes = null;
        if (error != null) {
            bytes = error.networkResponse != null ? error.networkResponse.data : null;
        }

        // Handle errors without a response body, e.g. no internet connection or a server timeout.
        if (bytes == null) {

            LogUtils.logError("NetworkCoreService", "Received " + String.valueOf(error.getClass()) + " error from Volley");

            // Without a body, a timeout maps to TIMEOUT and NoConnectionError or NetworkError map
            // to NETWORK. Any other error gets the generic info built from status null and code 1.
            if (error instanceof TimeoutError) {
                callback.handleError(request, new RequestErrorInfo(ErrorStatus.TIMEOUT, request.getRequestType()));
            } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                callback.handleError(request, new RequestErrorInfo(ErrorStatus.NETWORK, request.getRequestType()));
            } else {
                callback.handleError(request, new RequestErrorInfo(null, request.getRequestType(), 1, null));
            }

            return;
        }

        // Parse error response from backend.
        try {
            // The body is decoded as UTF-8. The request type in the parsed result is overwritten
            // with this listener's, so it always matches the failed call.
            String echErrorJson = new String(bytes, Charsets.UTF_8);
            RequestErrorInfo errorResponse = new Gson().fromJson(echErrorJson, RequestErrorInfo.class);
            errorResponse.setRequestType(request.getRequestType());
            LogUtils.logError("NetworkCoreService", "Received " + errorResponse.getStatus() + " from CL-B");
            callback.handleError(request, errorResponse);

        } catch (Exception except) {
            // Unparseable JSON takes this path. So does a body of JSON null or an empty body,
            // where Gson returns null and setRequestType throws. Both get the same generic info as
            // an unclassified Volley error.
            LogUtils.logError("NetworkCoreService", "Received UNKNOWN from CL-B: " + except.getMessage());
            callback.handleError(request, new RequestErrorInfo(null, request.getRequestType(), 1, null));
        }
    }
}
