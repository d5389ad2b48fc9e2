/*
 * Sends the three request types to a remote URL as HTTP PUT and turns the replies into typed
 * response objects. Each public method delegates to a private method that runs executeHttp, reads
 * the body with readResponseBody, parses it with the matching response builder and accepts only
 * the SUCCESS status code. A malformed URL raises EmergencyEventCriticalException. Timeouts, an
 * unknown host and an unverified SSL peer raise EmergencyEventTempException. Other errors are
 * logged and only yield null values. A missing or empty body, or any status other than SUCCESS,
 * ends in EmergencyEventTempException.
 */
package de.weltalor.umd.emergency;

import android.content.Context;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.domain.communication.CommunicationHelper;
import de.weltalor.umd.domain.request.AbortEventRequest;
import de.weltalor.umd.domain.request.EventPositionRequest;
import de.weltalor.umd.domain.request.EventReportRequest;
import de.weltalor.umd.domain.response.RoutingAbortResponse;
import de.weltalor.umd.domain.response.RoutingAbortResponseBuilder;
import de.weltalor.umd.domain.response.RoutingEmergencyResponse;
import de.weltalor.umd.domain.response.RoutingEmergencyResponseBuilder;
import de.weltalor.umd.domain.response.RoutingPositionResponse;
import de.weltalor.umd.domain.response.RoutingPositionResponseBuilder;
import de.weltalor.umd.domain.response.code.RoutingAbortResponseCode;
import de.weltalor.umd.domain.response.code.RoutingEmergencyResponseCode;
import de.weltalor.umd.domain.response.code.RoutingPositionResponseCode;
import de.weltalor.umd.emergency.exception.EmergencyEventCriticalException;
import de.weltalor.umd.emergency.exception.EmergencyEventTempException;
import de.weltalor.umd.util.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * Default implementation of a request sender.
 *
 */
public class DefaultEmergencyRequestSender implements EmergencyRequestSender {

    /**
     * Used both to create the HTTP client and to build error text for responses that are not
     * successful.
     */
    private final Context context;

    /**
     * Create a new default emergency request sender instance using the
     * provided service {@link Context}.
     *
     * @param context a service context
     */
    public DefaultEmergencyRequestSender(final Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns only a parsed response whose status is SUCCESS; every other outcome surfaces as an
     * exception.
     */
    @Override
    public RoutingEmergencyResponse sendEmergencyRequest(final URL destinationUrl, final EventReportRequest request) throws EmergencyEventTempException, JSONException {

        final RoutingEmergencyResponse response = requestEmergency(destinationUrl, request);

        return response;
    }

    /**
     * Same contract as sendEmergencyRequest, but the reply is parsed as a RoutingPositionResponse.
     */
    @Override
    public RoutingPositionResponse sendRoutingRequest(final URL destinationUrl, final EventPositionRequest request) throws EmergencyEventTempException, JSONException {

        final RoutingPositionResponse response = requestRouting(destinationUrl, request);

        return response;
    }

    /**
     * Delegates to requestPosition, which parses the reply as a RoutingAbortResponse and checks it
     * against RoutingAbortResponseCode.
     */
    @Override
    public RoutingAbortResponse sendPositionRequest(final URL destinationUrl, final AbortEventRequest request) throws EmergencyEventTempException, JSONException {

        final RoutingAbortResponse response = requestPosition(destinationUrl, request);

        return response;
    }

    private RoutingEmergencyResponse requestEmergency(final URL url, final Reportable requestObject) throws EmergencyEventTempException, JSONException {

        final StringBuilder resultBuilder = readResponseBody(executeHttp(requestObject, url));
        // A null or zero-length body skips parsing and leaves result null, which the check below
        // turns into a temporary failure.
        final RoutingEmergencyResponse result = resultBuilder != null && resultBuilder.length() > 0 ? new RoutingEmergencyResponseBuilder(resultBuilder.toString()).build() : null;
        // A parsed response with any status other than SUCCESS is treated like a missing response,
        // so callers can only distinguish success from a temporary failure.
        if (result == null || result.getStatusCode() != RoutingEmergencyResponseCode.SUCCESS) {
            throw new EmergencyEventTempException();
        } else {
            return result;
        }
    }

    private RoutingPositionResponse requestRouting(final URL url, final Reportable requestObject) throws EmergencyEventTempException, JSONException {

        final StringBuilder resultBuilder = readResponseBody(executeHttp(requestObject, url));
        final RoutingPositionResponse result = resultBuilder != null && resultBuilder.length() > 0 ? new RoutingPositionResponseBuilder(resultBuilder.toString()).build() : null;
        // Same acceptance rule as requestEmergency, but checked against
        // RoutingPositionResponseCode.SUCCESS.
        if (result == null || result.getStatusCode() != RoutingPositionResponseCode.SUCCESS) {
            throw new EmergencyEventTempException();
        } else {
            return result;
        }
    }

    private RoutingAbortResponse requestPosition(final URL url, final Reportable requestObject) throws EmergencyEventTempException, JSONException {

        final StringBuilder resultBuilder = readResponseBody(executeHttp(requestObject, url));
        final RoutingAbortResponse result = resultBuilder != null && resultBuilder.length() > 0 ? new RoutingAbortResponseBuilder(resultBuilder.toString()).build() : null;
        // Same acceptance rule, checked against RoutingAbortResponseCode.SUCCESS.
        if (result == null || result.getStatusCode() != RoutingAbortResponseCode.SUCCESS) {
            throw new EmergencyEventTempException();
        } else {
            return result;
        }
    }

    /**
     * Lombok's SneakyThrows lets the exceptions thrown in the catch blocks leave this method even
     * though it declares no throws clause.
     */
    @SneakyThrows
    private HttpResponse executeHttp(final Reportable request, final URL url) {
        HttpResponse response = null;
        try {

            // A new client is created for every call, with 30000 passed as its timeout argument.
            final org.apache.http.client.HttpClient client = CommunicationHelper.createHttpClient(this.context, url, 30000);
            // The Reportable is wrapped into a PUT request by CommunicationHelper.
            final HttpUriRequest httpRequest = CommunicationHelper.createPutRequest(url, request);

            response = client.execute(httpRequest);
        } catch (final MalformedURLException e) {
            throw new EmergencyEventCriticalException();
        } catch (final SocketTimeoutException e) {
            throw new EmergencyEventTempException();
        } catch (final ConnectTimeoutException e) {
            throw new EmergencyEventTempException();
        } catch (final SSLPeerUnverifiedException e) {
            throw new EmergencyEventTempException();
        } catch (final UnknownHostException e) {
            throw new EmergencyEventTempException();
        } catch (final IOException e) {
            LogUtils.logErrorWithThrowable("DefaultEmergencyRequestSendExecute", String.format("Failure reading response: %s", e.getMessage()), e);
        } catch (final Exception e) {
            LogUtils.logErrorWithThrowable("DefaultEmergencyRequestSendExecute", e.getMessage(), e);
        }
        return response;
    }

    /**
     * Returns the body text on a success status and error text built from the response otherwise;
     * both are handed to the response builder alike.
     */
    private StringBuilder readResponseBody(final HttpResponse response) {
        StringBuilder result = null;
        try {
            if (CommunicationHelper.isSuccessStatus(response)) {
                result = CommunicationHelper.readResponseBody(response);
            } else {
                result = CommunicationHelper.buildErrorMessage(this.context, response);
            }
        } catch (final Exception e) {
            LogUtils.logErrorWithThrowable("DefaultEmergencyRequestSendExecute", e.getMessage(), e);
        }
        return result;
    }

}
