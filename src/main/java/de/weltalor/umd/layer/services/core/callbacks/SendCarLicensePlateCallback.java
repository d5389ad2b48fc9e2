/*
 * Callback for sending a car license plate; success yields a SimpleResponse, and failures go to
 * the inherited handleError.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.SendCarLicensePlateRequest;
import de.weltalor.umd.layer.model.network.response.SimpleResponse;

public interface SendCarLicensePlateCallback extends ErrorCallback {
  public void handle(SendCarLicensePlateRequest request, SimpleResponse result);
}
