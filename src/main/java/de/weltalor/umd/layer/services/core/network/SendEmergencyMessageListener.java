package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.SendFunctionTestEmergencyMessageRequest;
import de.weltalor.umd.layer.model.network.response.BasicResponse;
import de.weltalor.umd.layer.services.core.callbacks.SendFunctionTestEmergencyMessageCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link SendFunctionTestEmergencyMessageRequest}.
 */
final class SendEmergencyMessageListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final SendFunctionTestEmergencyMessageRequest request;
  /**
   * the response callback
   */
  final SendFunctionTestEmergencyMessageCallback callback;

  /**
   * Instantiates a new Send emergency message listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  SendEmergencyMessageListener(SendFunctionTestEmergencyMessageRequest request, SendFunctionTestEmergencyMessageCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      BasicResponse sendEmergencyMessageResponse = new Gson()
        .fromJson(response.toString(), BasicResponse.class);
      callback.handle(request, sendEmergencyMessageResponse);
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
