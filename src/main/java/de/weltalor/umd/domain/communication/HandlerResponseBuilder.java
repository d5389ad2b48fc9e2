package de.weltalor.umd.domain.communication;

/**
 * <p>
 * The response builder (a helper construction) needs to build a {@link HandlerResponse} instance. This provides a way to simplify the creation of this information wrapper.<br>
 * </p>
 * 
 */
public class HandlerResponseBuilder {

	// used members
	/**
	 * Package-private so that HandlerResponse can read it directly.
	 */
	String message;

	/**
	 * Package-private so that HandlerResponse can read it directly.
	 */
	Object payload;

	/**
	 * set the payload of the response
	 * 
	 * @param payload the payload to attach
	 * @return the current builder
	 */
	public HandlerResponseBuilder setPayload(final Object payload) {
		this.payload = payload;
		return this;
	}

	/**
	 * Set the message that identifies the processed result.
	 * 
	 * @param message the response message
	 * @return the current builder
	 */
	public HandlerResponseBuilder setMessage(final String message) {
		this.message = message;
		return this;
	}

	/**
	 * build a response object with given arguments.
	 * 
	 * @return the created response
	 */
	public HandlerResponse build() {
		// At least one of payload or message must be non-null. An empty message string counts as
		// set, which is why handlers pass "" when no context exists.
		if (payload == null && message == null) {
			throw new IllegalArgumentException("At least one argument needs to be specified for the response wrapper!");
		}
		return new HandlerResponse(this);
	}
}
