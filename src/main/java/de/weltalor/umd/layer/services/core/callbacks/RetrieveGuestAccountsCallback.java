/*
 * Callback for listing guest accounts: handle receives the request and the
 * GuestAccountListResponse, while errors arrive through handleError inherited from ErrorCallback.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.RetrieveGuestAccountsRequest;
import de.weltalor.umd.layer.model.network.response.GuestAccountListResponse;

public interface RetrieveGuestAccountsCallback extends ErrorCallback {
  public void handle(RetrieveGuestAccountsRequest request,
                     GuestAccountListResponse result);
}
