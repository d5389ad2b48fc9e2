/*
 * Receives the request and its BasicResponse on success; failures reach the handleError method
 * inherited from ErrorCallback.
 */
package de.weltalor.umd.layer.services.core.callbacks;

import de.weltalor.umd.layer.model.network.request.SendFunctionTestEmergencyMessageRequest;
import de.weltalor.umd.layer.model.network.response.BasicResponse;

import java.io.UnsupportedEncodingException;

/**
 * Success path for the function-test emergency message; implementations may throw
 * UnsupportedEncodingException.
 */
public interface SendFunctionTestEmergencyMessageCallback extends ErrorCallback {
  /**
   * The exception is checked, so any code calling handle must catch it or declare it.
   */
  public void handle(SendFunctionTestEmergencyMessageRequest request,
                     BasicResponse result) throws UnsupportedEncodingException;
}
