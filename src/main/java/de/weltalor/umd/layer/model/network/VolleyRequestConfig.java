package de.weltalor.umd.layer.model.network;

import com.android.volley.Response;

import de.weltalor.umd.layer.model.network.request.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class holding all important parameters for a Volley backend request.
 *
 * @property request The [BaseRequest] to be executed.
 * @property method The HTTP method used for this request.
 * @property serviceUrl The service URL, which we need to execute this request.
 * @property responseListener Response listener, which is called on successful completion of the
 *     request.
 * @property errorListener Error listener, which is called on failed execution of the request.
 * @property timeoutMs The timeout parameter for this request.
 */
public final class VolleyRequestConfig {
    private final BaseRequest request;
    /**
     * Holds one of Volley's Request.Method constants, such as Request.Method.POST. The int is not
     * checked against them here.
     */
    private final int method;
    private final String serviceUrl;
    private final Response.Listener responseListener;
    private final Response.ErrorListener errorListener;
    /**
     * timeoutMs, maxRetries and backoffMultiplier are stored as given. Zero or negative values are
     * not rejected here.
     */
    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    /**
     * Only the four object parameters go through Intrinsics.checkParameterIsNotNull. The method
     * and the three retry settings are taken without any check.
     */
    public VolleyRequestConfig(BaseRequest request, int method, String serviceUrl, Response.Listener responseListener, Response.ErrorListener errorListener, int timeoutMs, int maxRetries, float backoffMultiplier) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(serviceUrl, "serviceUrl");
        Intrinsics.checkParameterIsNotNull(responseListener, "responseListener");
        Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
        this.request = request;
        this.method = method;
        this.serviceUrl = serviceUrl;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public final BaseRequest getRequest() {
        return this.request;
    }

    public final int getMethod() {
        return this.method;
    }

    public final String getServiceUrl() {
        return this.serviceUrl;
    }

    public final Response.Listener getResponseListener() {
        return this.responseListener;
    }

    public final Response.ErrorListener getErrorListener() {
        return this.errorListener;
    }

    public final int getTimeoutMs() {
        return this.timeoutMs;
    }

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public final float getBackoffMultiplier() {
        return this.backoffMultiplier;
    }
}
