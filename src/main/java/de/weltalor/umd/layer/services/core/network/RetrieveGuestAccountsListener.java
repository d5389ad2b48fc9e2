package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.RetrieveGuestAccountsRequest;
import de.weltalor.umd.layer.model.network.response.GuestAccountListResponse;
import de.weltalor.umd.layer.services.core.callbacks.RetrieveGuestAccountsCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link RetrieveGuestAccountsRequest}.
 */
final class RetrieveGuestAccountsListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final RetrieveGuestAccountsRequest request;
  /**
   * the response callback
   */
  final RetrieveGuestAccountsCallback callback;

  /**
   * Instantiates a new Retrieve guest accounts listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  RetrieveGuestAccountsListener(RetrieveGuestAccountsRequest request, RetrieveGuestAccountsCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      GuestAccountListResponse retrieveGuestAccountsResponse = new Gson()
        .fromJson(response.toString(), GuestAccountListResponse.class);
      callback.handle(request, retrieveGuestAccountsResponse);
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
