/*
 * Parses a routing emergency response: ResponseHeader reads the status, the JSON constructor reads
 * the optional executed timestamp and event ID, and build() wraps this builder in a
 * RoutingEmergencyResponse.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.response.code.ResponseCode;
import de.weltalor.umd.domain.response.code.RoutingEmergencyResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the routing emergency response.
 */
public class RoutingEmergencyResponseBuilder extends ResponseHeader
{
	Long executedTimestamp;
	Long eventId;

	public RoutingEmergencyResponseBuilder() throws JSONException
	{
		// Through ResponseHeader the empty string is parsed as "{}", so status, timestamp and
		// event ID all stay null.
		super("");
	}

	public RoutingEmergencyResponseBuilder(final String json) throws JSONException
	{
		this(new JSONObject(json != null && !json.isEmpty() ? json : "{}"));
	}

	public RoutingEmergencyResponseBuilder(final JSONObject json) throws JSONException
	{
		super(json);
        setExecutedTimestamp(json.has("executedTimestamp") ? Long.valueOf(json.getLong("executedTimestamp")) : null);
        // Each key is optional; a present but non-numeric value makes getLong throw JSONException.
        setEventId(json.has("eventID") ? Long.valueOf(json.getLong("eventID")) : null);
	}

	public RoutingEmergencyResponseBuilder setExecutedTimestamp(final Long executedTimestamp)
	{
		this.executedTimestamp = executedTimestamp;
		return this;
	}

	public RoutingEmergencyResponseBuilder setEventId(final Long eventId)
	{
		this.eventId = eventId;
		return this;
	}

    @Override
    protected ResponseCode parseStatusCode(final String statusCode)
    {
        return RoutingEmergencyResponseCode.valueOf(statusCode);
    }

    public RoutingEmergencyResponse build()
	{
		return new RoutingEmergencyResponse(this);
	}

}
