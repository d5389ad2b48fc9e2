package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.DeleteGuestAccountRequest;
import de.weltalor.umd.layer.model.network.response.AckResponse;
import de.weltalor.umd.layer.services.core.callbacks.DeleteGuestAccountCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link DeleteGuestAccountRequest}.
 */
final class DeleteGuestAccountListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final DeleteGuestAccountRequest request;
  /**
   * the response callback
   */
  final DeleteGuestAccountCallback callback;

  /**
   * Instantiates a new Delete guest account listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  DeleteGuestAccountListener(DeleteGuestAccountRequest request, DeleteGuestAccountCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      AckResponse deleteGuestAccountResponse = new Gson()
        .fromJson(response.toString(), AckResponse.class);
      callback.handle(request, deleteGuestAccountResponse);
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
