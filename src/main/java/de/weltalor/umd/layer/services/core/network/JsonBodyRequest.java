package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This defines a HTTP request for sending Volley messages to the backend server, which deliver
 * their body as JSON object.
 */
public final class JsonBodyRequest extends JsonObjectRequest {
  /**
   * The HTTP request method to be used.
   */
  final int method;
  /**
   * The service URL to be addressed.
   */
  final String url;
  /**
   * The body payload to send to the server.
   */
  final JSONObject body;
  /**
   * The listener to use for the response from the server.
   */
  final Response.Listener<JSONObject> listener;
  /**
   * The listener to use in case of an error.
   */
  final Response.ErrorListener errorListener;

  JsonBodyRequest(int method, String url, JSONObject body,
    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int requestMethod,
    String requestUrl, JSONObject requestBody,
    Response.Listener<JSONObject> responseListener, Response.ErrorListener responseErrorListener) {
    super(requestMethod, requestUrl, requestBody, responseListener, responseErrorListener);
    this.method = method;
    this.url = url;
    this.body = body;
    this.listener = listener;
    this.errorListener = errorListener;
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    return headers;
  }
}
