package de.weltalor.umd.domain.communication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;

/**
 * Handler for a response after request
 */
public interface ResponseHandler {

    /**
     * Handles the response
     *
     * @param response the {@link HttpResponse}
     * @param request the {@link HttpPut}
     *
     * @return {@link HandlerResponse}
     */
    HandlerResponse handleResponse(HttpResponse response, HttpPut request);

    /**
     * Handles the result
     *
     * @param handlerResponse the {@link HandlerResponse}
     */
    void handleResult(HandlerResponse handlerResponse);

    /**
     * Gets Error {@link HandlerResponse}
     *
     * @param errorResourceID the error
     *
     * @return the {@link HandlerResponse}
     */
    HandlerResponse getErrorResponse(int errorResourceID);

}
