/*
 * Common failure path for the request callbacks: handleError gets the failed request and its error
 * information.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;

public interface ErrorCallback {
  public void handleError(BaseRequest request, RequestErrorInfo error);
}
