package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.response.RegistrationResponse;
import de.weltalor.umd.layer.services.core.callbacks.RegisterSmartphoneCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link RegisterSmartphoneRequest}.
 */
final class RegisterSmartphoneListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final RegisterSmartphoneRequest request;
  /**
   * the response callback
   */
  final RegisterSmartphoneCallback callback;

  /**
   * Instantiates a new Register smartphone listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  RegisterSmartphoneListener(RegisterSmartphoneRequest request, RegisterSmartphoneCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      RegistrationResponse registerSmartphoneResponse = new Gson()
        .fromJson(response.toString(), RegistrationResponse.class);
      callback.handle(request, registerSmartphoneResponse);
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
