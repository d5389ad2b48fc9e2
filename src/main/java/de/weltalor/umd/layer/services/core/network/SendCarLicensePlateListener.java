package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.SendCarLicensePlateRequest;
import de.weltalor.umd.layer.model.network.response.SimpleResponse;
import de.weltalor.umd.layer.services.core.callbacks.SendCarLicensePlateCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link SendCarLicensePlateRequest}.
 */
final class SendCarLicensePlateListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final SendCarLicensePlateRequest request;
  /**
   * the response callback
   */
  final SendCarLicensePlateCallback callback;

  /**
   * Instantiates a new Send car license plate listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  SendCarLicensePlateListener(SendCarLicensePlateRequest request, SendCarLicensePlateCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      SimpleResponse sendCarLicensePlateResponse = new Gson()
        .fromJson(response.toString(), SimpleResponse.class);
      callback.handle(request, sendCarLicensePlateResponse);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rethrows the given throwable unchanged, checked exceptions included.
   */
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
