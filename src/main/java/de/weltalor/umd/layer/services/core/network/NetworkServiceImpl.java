/*
 * Sends each backend request through Volley using one shared pattern. Each method builds a
 * type-specific success listener and a VolleyErrorListener bound to the request and callback, and
 * resolves the endpoint URL from a string resource via BackendAddress. It then packs both
 * listeners, with fixed method, timeout, retry and backoff values, into a VolleyRequestConfig for
 * dispatchRequest. dispatchRequest enqueues the config on this instance's NetworkRequestHandler.
 * Success reaches the callback through the listener, while Volley errors and failures during
 * enqueuing both reach the callback's handleError, which is why every callback type must also be
 * an ErrorCallback.
 */
package de.weltalor.umd.layer.services.core.network;

import android.content.Context;

import com.android.volley.Response;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.model.network.VolleyRequestConfig;
import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.CreateGuestAccountRequest;
import de.weltalor.umd.layer.model.network.request.DeleteGuestAccountRequest;
import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSensorRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.request.RetrieveGuestAccountsRequest;
import de.weltalor.umd.layer.model.network.request.SendCarLicensePlateRequest;
import de.weltalor.umd.layer.model.network.request.SendFunctionTestEmergencyMessageRequest;
import de.weltalor.umd.layer.model.network.response.error.ErrorStatus;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.services.core.callbacks.DeleteGuestAccountCallback;
import de.weltalor.umd.layer.services.core.callbacks.SendCarLicensePlateCallback;
import de.weltalor.umd.layer.services.core.callbacks.ErrorCallback;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSensorCallback;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSmartphoneCallback;
import de.weltalor.umd.layer.services.core.callbacks.CreateGuestAccountCallback;
import de.weltalor.umd.layer.services.core.callbacks.RetrieveGuestAccountsCallback;
import de.weltalor.umd.layer.services.core.callbacks.SendFunctionTestEmergencyMessageCallback;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;
import de.weltalor.umd.util.LogUtils;

/**
 * Implements network module.
 */
public final class NetworkServiceImpl implements NetworkService {

    /**
     * Created once per NetworkServiceImpl from the constructor's context; every dispatchRequest
     * call enqueues through it.
     */
    private final NetworkRequestHandler requestQueue;
    public static final NetworkCompanion Companion = new NetworkCompanion(null);

    /**
     * These four values go into every config below, so changing one alters all eight requests; the
     * value 2 is passed through unchanged as the request method.
     */
    private static final int REQUEST_METHOD = 2;
    private static final int VOLLEY_SOCKET_TIMEOUT = 10000;
    private static final int VOLLEY_MAX_RETRY_COUNT = 0;
    private static final float VOLLEY_BACKOFF_MULTIPLIER = 0.0F;

    /**
     * ServiceLocator.init builds a new instance, and with it a new request handler, each time it
     * runs.
     */
    public NetworkServiceImpl(Context context) {
        this.requestQueue = new NetworkRequestHandler(context);
    }

    @Override
    public void sendRequest(RegisterSmartphoneRequest registerSmartphoneRequest, Context context, RegisterSmartphoneCallback callback) {

        // Listener for successful sending of request.
        RegisterSmartphoneListener listener = new RegisterSmartphoneListener(registerSmartphoneRequest, callback);
        // The error listener gets the same request object, so handleError can tell from its
        // request type which request failed.
        Response.ErrorListener errorListener = createErrorListener(registerSmartphoneRequest, callback);

        // Create config for Volley request.
        String url = BackendAddress.resolve(context, context.getString(R.string.uri_account_data_registration));
        // Arguments are positional, and timeout and retry count are both int, so swapping them
        // would still compile but change how the request behaves.
        VolleyRequestConfig config = new VolleyRequestConfig(
                registerSmartphoneRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        // The typed callback is passed again as an ErrorCallback so that failures while enqueuing
        // reach the same handleError as Volley errors.
        dispatchRequest(config, callback);
    }

    @Override
    public void sendRequest(SendCarLicensePlateRequest sendCarLicensePlateRequest, Context context, SendCarLicensePlateCallback callback) {

        // Mirrors the smartphone registration above; only the listener class, request type and
        // string resource differ.
        SendCarLicensePlateListener listener = new SendCarLicensePlateListener(sendCarLicensePlateRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(sendCarLicensePlateRequest, callback);

        // BackendAddress.resolve receives the context and the resource string and produces the url
        // that the config carries.
        String url = BackendAddress.resolve(context, context.getString(R.string.uri_car_license_plate_registration));
        VolleyRequestConfig config = new VolleyRequestConfig(
                sendCarLicensePlateRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    @Override
    public void sendEvent(SendFunctionTestEmergencyMessageRequest sendFunctionTestMessageRequest, Context context, SendFunctionTestEmergencyMessageCallback callback) {

        SendEmergencyMessageListener listener = new SendEmergencyMessageListener(sendFunctionTestMessageRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(sendFunctionTestMessageRequest, callback);
        // Uses the same method, timeout and retry settings as the sendRequest overloads despite
        // its different name.
        String url = BackendAddress.resolve(context, context.getString(R.string.uri_emergency_send_request));

        VolleyRequestConfig config = new VolleyRequestConfig(
                sendFunctionTestMessageRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    @Override
    public void sendRequest(GetPushMessagesRequest getPushMessagesRequest, Context context, GetPushMessagesCallback callback) {

        GetPushMessagesListener listener = new GetPushMessagesListener(getPushMessagesRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(getPushMessagesRequest, callback);
        String url = BackendAddress.resolve(context, context.getString(R.string.uri_get_push_messages));

        VolleyRequestConfig config = new VolleyRequestConfig(
                getPushMessagesRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    @Override
    public void registerSensor(RegisterSensorRequest registerSensorRequest, Context context, RegisterSensorCallback callback) {

        // Built exactly like the sendRequest overloads; SensorProcessService passes itself here as
        // the callback.
        RegisterSensorListener listener = new RegisterSensorListener(registerSensorRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(registerSensorRequest, callback);

        String url = BackendAddress.resolve(context, context.getString(R.string.uri_sensor_data_registration));
        VolleyRequestConfig config = new VolleyRequestConfig(
                registerSensorRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    @Override
    public void sendRequest(RetrieveGuestAccountsRequest retrieveGuestAccountsRequest, Context context, RetrieveGuestAccountsCallback callback) {

        RetrieveGuestAccountsListener listener = new RetrieveGuestAccountsListener(retrieveGuestAccountsRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(retrieveGuestAccountsRequest, callback);

        String url = BackendAddress.resolve(context, context.getString(R.string.uri_retrieve_guest_accounts));
        VolleyRequestConfig config = new VolleyRequestConfig(
                retrieveGuestAccountsRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    @Override
    public void sendRequest(DeleteGuestAccountRequest deleteGuestAccountRequest, Context context, DeleteGuestAccountCallback callback) {

        DeleteGuestAccountListener listener = new DeleteGuestAccountListener(deleteGuestAccountRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(deleteGuestAccountRequest, callback);

        String url = BackendAddress.resolve(context, context.getString(R.string.uri_guest_user_deletion));
        VolleyRequestConfig config = new VolleyRequestConfig(
                deleteGuestAccountRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    @Override
    public void sendRequest(CreateGuestAccountRequest createGuestAccountRequest, Context context, CreateGuestAccountCallback callback) {

        // CreateGuestAccountListener logs the pretty-printed response and maps it with Gson before
        // calling the callback; a JSONException from the logging step is rethrown unchecked.
        CreateGuestAccountListener listener = new CreateGuestAccountListener(createGuestAccountRequest, callback);
        Response.ErrorListener errorListener = createErrorListener(createGuestAccountRequest, callback);

        String url = BackendAddress.resolve(context, context.getString(R.string.uri_guest_user_registration));
        VolleyRequestConfig config = new VolleyRequestConfig(
                createGuestAccountRequest,
                REQUEST_METHOD,
                url,
                listener,
                errorListener,
                VOLLEY_SOCKET_TIMEOUT,
                VOLLEY_MAX_RETRY_COUNT,
                VOLLEY_BACKOFF_MULTIPLIER);

        dispatchRequest(config, callback);
    }

    /**
     * The argument order flips here, because VolleyErrorListener takes the callback first and the
     * request second.
     */
    private Response.ErrorListener createErrorListener(BaseRequest baseRequest, ErrorCallback errorCallback) {
        // A new listener per request keeps each error tied to the request that caused it.
        return new VolleyErrorListener(errorCallback, baseRequest);
    }

    /**
     * Adds the request to the request queue. Reports unexpected errors to the callback.
     */
    private void dispatchRequest(VolleyRequestConfig config, ErrorCallback errorCallback) {

        // Catches any Exception thrown synchronously by the handler; it is logged and not
        // rethrown, so callers of the public methods never see it.
        try {
            requestQueue.sendRequest(config);
        } catch (Exception exception) {
            // Uses the same log tag as VolleyErrorListener and CreateGuestAccountListener, so all
            // network failures log under one tag.
            LogUtils.logErrorWithThrowable("NetworkCoreService", "Unable to send request.", exception);
            // The error info is built from TECHNICAL_PROBLEM and the request type of the config's
            // request, which is the same object the listeners were given.
            errorCallback.handleError(config.getRequest(), new RequestErrorInfo(ErrorStatus.TECHNICAL_PROBLEM, config.getRequest().getRequestType()));
        }
    }
}
