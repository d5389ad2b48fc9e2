package de.weltalor.umd.emergency;

import de.weltalor.umd.domain.request.AbortEventRequest;
import de.weltalor.umd.domain.request.EventPositionRequest;
import de.weltalor.umd.domain.request.EventReportRequest;
import de.weltalor.umd.domain.response.RoutingAbortResponse;
import de.weltalor.umd.domain.response.RoutingEmergencyResponse;
import de.weltalor.umd.domain.response.RoutingPositionResponse;
import de.weltalor.umd.emergency.exception.EmergencyEventTempException;

import java.net.URL;

import org.json.JSONException;

/**
 * A sender that communicates emergency information to the remote system.
 *
 */
public interface EmergencyRequestSender {

    /**
     * Perform an emergency request.
     *
     * @param destinationUrl the recipient of the request
     * @param request the request that must be transferred
     *
     * @return the response from the remote system
     *
     * @throws EmergencyEventTempException if a temporary error occurs
     * @throws JSONException if the response cannot be parsed
     */
    public abstract RoutingEmergencyResponse sendEmergencyRequest(URL destinationUrl, EventReportRequest request) throws EmergencyEventTempException, JSONException;

    /**
     * Perform a routing request.
     *
     * @param destinationUrl the recipient of the request
     * @param request the request that must be transferred
     *
     * @return the response from the remote system
     *
     * @throws EmergencyEventTempException if a temporary error occurs
     * @throws JSONException if the response cannot be parsed
     */
    public abstract RoutingPositionResponse sendRoutingRequest(URL destinationUrl, EventPositionRequest request) throws EmergencyEventTempException, JSONException;

    /**
     * Perform an abort request.
     *
     * @param destinationUrl the recipient of the request
     * @param request the request that must be transferred
     *
     * @return the response from the remote system
     *
     * @throws EmergencyEventTempException if a temporary error occurs
     * @throws JSONException if the response cannot be parsed
     */
    public abstract RoutingAbortResponse sendPositionRequest(URL destinationUrl, AbortEventRequest request) throws EmergencyEventTempException, JSONException;

}
