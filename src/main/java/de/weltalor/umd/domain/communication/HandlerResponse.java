package de.weltalor.umd.domain.communication;

/**
 * <p>
 * The wrapper is used by the response handlers to reply errors or results. Use the {@link HandlerResponseBuilder#setMessage(String)} method variant to
 * specify an error.<br>
 * If the request was successful, a payload should be added.
 * </p>
 * 
 */
public class HandlerResponse {

    // attributes
    private final HandlerResponseBuilder builder;

    /**
     * wrapper needs the information wrapper to use the message and payload.
     * 
     * @param builder
     */
    HandlerResponse(final HandlerResponseBuilder builder) {
        // Keeps the builder itself, not a copy, so later setPayload calls on the same builder
        // change what getPayload returns.
        this.builder = builder;
    }

    public final Object getPayload() {
        return builder.payload;
    }

    public final String getMessage() {
        return builder.message;
    }

}
