/*
 * Parses a routing position response: ResponseHeader reads the status, the JSON constructor reads
 * the optional executed timestamp, and build() returns a RoutingPositionResponse that reads from
 * this builder.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.response.code.ResponseCode;
import de.weltalor.umd.domain.response.code.RoutingPositionResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the routing position response.
 */
public class RoutingPositionResponseBuilder extends ResponseHeader
{
	Long executedTimestamp;

	public RoutingPositionResponseBuilder() throws JSONException
	{
		// Parsed as "{}" through ResponseHeader; the timestamp lookup is skipped, leaving it null.
		super("");
	}

	public RoutingPositionResponseBuilder(final String json) throws JSONException
	{
		this(new JSONObject(json != null && !json.isEmpty() ? json : "{}"));
	}

	public RoutingPositionResponseBuilder(final JSONObject json) throws JSONException
	{
        super(json);
        setExecutedTimestamp(json.has("executedTimestamp") ? Long.valueOf(json.getLong("executedTimestamp")) : null);
	}

	public RoutingPositionResponseBuilder setExecutedTimestamp(final Long executedTimestamp)
	{
		this.executedTimestamp = executedTimestamp;
		return this;
	}

    /**
     * Called from the ResponseHeader constructor, before this class's fields exist, so it may use
     * only its argument.
     */
    @Override
    protected ResponseCode parseStatusCode(final String statusCode)
    {
        return RoutingPositionResponseCode.valueOf(statusCode);
    }

    public RoutingPositionResponse build()
	{
		return new RoutingPositionResponse(this);
	}

}
