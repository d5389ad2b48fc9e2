/*
 * Callback for a push-message fetch; handle receives the message list response, and errors go to
 * the inherited handleError.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.GetPushMessagesRequest;
import de.weltalor.umd.layer.model.network.response.PushMessageListResponse;

public interface GetPushMessagesCallback extends ErrorCallback {
  public void handle(GetPushMessagesRequest request, PushMessageListResponse result);
}
