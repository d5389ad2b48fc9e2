/*
 * Callback for sensor registration; success carries only an EmptyResponse, and failures reach the
 * inherited handleError.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.RegisterSensorRequest;
import de.weltalor.umd.layer.model.network.response.EmptyResponse;

public interface RegisterSensorCallback extends ErrorCallback {
  public void handle(RegisterSensorRequest request, EmptyResponse result);
}
