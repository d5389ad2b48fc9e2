/*
 * Receives the outcome of a create-guest-account request: handle gets the request with the
 * returned credentials, and failures go to the inherited handleError.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.CreateGuestAccountRequest;
import de.weltalor.umd.layer.model.network.response.GuestAccountCredentials;

public interface CreateGuestAccountCallback extends ErrorCallback {
  public void handle(CreateGuestAccountRequest request, GuestAccountCredentials result);
}
