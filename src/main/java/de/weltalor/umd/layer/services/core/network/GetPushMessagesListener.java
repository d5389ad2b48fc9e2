package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.model.network.response.PushMessageListResponse;
import de.weltalor.umd.layer.services.core.callbacks.GetPushMessagesCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONObject;

/**
 * The listener to handle the response of a {@link GetPushMessagesRequest}.
 */
final class GetPushMessagesListener implements
  Response.Listener<JSONObject> {

  /**
   * the actual request
   */
  final GetPushMessagesRequest request;
  /**
   * the response callback
   */
  final GetPushMessagesCallback callback;

  /**
   * Instantiates a new Get push messages listener.
   *
   * @param request  the request
   * @param callback the callback
   */
  GetPushMessagesListener(GetPushMessagesRequest request, GetPushMessagesCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    try {
      LogUtils.logVerbose("NetworkCoreService",
        request.getRequestType() + "\n" + response.toString(4));
      PushMessageListResponse getPushMessagesResponse = new Gson()
        .fromJson(response.toString(), PushMessageListResponse.class);
      callback.handle(request, getPushMessagesResponse);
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
