/*
 * Result callback for deleting a guest account; success arrives as an AckResponse, failure through
 * the inherited handleError.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.DeleteGuestAccountRequest;
import de.weltalor.umd.layer.model.network.response.AckResponse;

public interface DeleteGuestAccountCallback extends ErrorCallback {
  public void handle(DeleteGuestAccountRequest request, AckResponse result);
}
