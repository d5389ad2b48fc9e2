/*
 * Callback for smartphone registration; handle gets the RegistrationResponse and may throw
 * JSONException, so whoever invokes it must handle that checked exception.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.response.RegistrationResponse;

import org.json.JSONException;

public interface RegisterSmartphoneCallback extends ErrorCallback {
  public void handle(RegisterSmartphoneRequest request,
                     RegistrationResponse result) throws JSONException;
}
