package de.weltalor.umd.layer.services.core.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.VolleyRequestConfig;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler to execute network requests via Volley API.
 *
 * @param context The context of the using component.
 */
public final class NetworkRequestHandler {
  /**
   * the companion
   */
  public static final HandlerCompanion companion = new HandlerCompanion(null);
  /**
   * the Volley queue
   */
  private RequestQueue requestQueue;

  public NetworkRequestHandler(Context context) {
    RequestQueue requestQueue = Volley
      .newRequestQueue(context);
    this.requestQueue = requestQueue;
  }

  /**
   * Create a new request.
   *
   * @param method The HTTP method to be used.
   * @param serviceUrl The service URL to send the request to.
   * @param networkRequest The container object to be sent to the server.
   * @param responseListener The listener to be executed in case of response data.
   * @param errorListener The listener to be executed in case of an error.
   *
   * @return the async request object
   */
  private JsonObjectRequest createRequest(int method, String serviceUrl,
    JSONObject networkRequest, Response.Listener<JSONObject> responseListener,
    Response.ErrorListener errorListener) {
    JsonObjectRequest jsonRequest = new JsonBodyRequest(method, serviceUrl,
      networkRequest, responseListener, errorListener, method, serviceUrl, networkRequest, responseListener, errorListener);
    jsonRequest.setTag("NetworkRequestHandler");
    return jsonRequest;
  }

  /**
   * Send a request to the server.
   *
   * @param networkRequest The network request to be sent to the server.
   */
  public final void sendRequest(VolleyRequestConfig networkRequest)
    throws JSONException {
    String requestString = (new Gson())
      .toJson(networkRequest.getRequest());
    JSONObject requestObject = new JSONObject(requestString);
    LogUtils.logVerbose("NetworkRequestHandler",
      networkRequest.getRequest().getRequestType().name() + " (" + networkRequest.getServiceUrl() + ")\n" +
        requestObject.toString(4));
    JsonObjectRequest request = this.createRequest(networkRequest.getMethod(),
      networkRequest.getServiceUrl(),
      requestObject,
      networkRequest.getResponseListener(),
      networkRequest.getErrorListener());
    RetryPolicy retryPolicy = new DefaultRetryPolicy(
      networkRequest.getTimeoutMs(), networkRequest.getMaxRetries(), networkRequest.getBackoffMultiplier());
    request.setRetryPolicy(retryPolicy);
    requestQueue.add(request);
  }
}
