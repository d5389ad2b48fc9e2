package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.RegisterSensorRequest;
import de.weltalor.umd.layer.model.network.response.EmptyResponse;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSensorCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link RegisterSensorRequest}.
 */
final class RegisterSensorListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final RegisterSensorRequest request;
  /**
   * the response callback
   */
  final RegisterSensorCallback callback;

  /**
   * Instantiates a new Register sensor listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  RegisterSensorListener(RegisterSensorRequest request, RegisterSensorCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      EmptyResponse registerSensorResponse = new Gson()
        .fromJson(response.toString(), EmptyResponse.class);
      callback.handle(request, registerSensorResponse);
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
