/*
 * Serializes a position event, including its location as nested JSON, from the
 * EventPositionRequestBuilder it was built from. The builder is held by reference, so its later
 * changes and setTimestamp calls show up in later toJson and toString output, and getPosition
 * returns the builder's current LocationData.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.LocationData;
import de.weltalor.umd.domain.Reportable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position event request created by {@link EventPositionRequestBuilder}.
 */
public class EventPositionRequest extends EventRequestBase implements Reportable
{
    final private EventPositionRequestBuilder builder;

    EventPositionRequest(final EventPositionRequestBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public void setTimestamp(final long currentTimeMillis)
    {
        // Stores the send time on the shared builder; it is written as deviceSentTimestamp once it
        // is non-null.
        builder.deviceSentTimestamp = Long.valueOf(currentTimeMillis);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = new JSONObject();
        // A null account ID or token removes the key in org.json, so such values are omitted
        // instead of written as null.
        result.put("accountID", builder.accountId);
        result.put("securityToken", builder.securityToken);

        if (builder.networkProperties != null)
            result.put("networkProperties", builder.networkProperties.toString());

        if (builder.networkClass != null)
            result.put("networkClass", builder.networkClass.toString());

        if (builder.timeOfEventTimestamp != null)
            result.put("timeOfEventTimestamp", builder.timeOfEventTimestamp);

        if (builder.deviceSentTimestamp != null)
            result.put("deviceSentTimestamp", builder.deviceSentTimestamp);

        // The location is embedded as the JSON object built by LocationData.toJson, not as a
        // string the way networkProperties is.
        if (builder.position != null)
            result.put("position", builder.position.toJson());

        if (builder.sequenceNumber != null)
            result.put("sequenceNumber", builder.sequenceNumber);

        if (builder.eventId != null)
            result.put("eventID", builder.eventId);

        return result;
    }

    @Override
    public String toString()
    {
        String result = "unknown";

        try
        {
            result = toJson().toString();
        }
        catch (final JSONException ignore)
        {
            // fall back to "unknown"
        }

        return result;
    }

    /**
     * returns the position of this request
     * 
     * @return the reported position
     */
    public LocationData getPosition()
    {
        return builder.position;
    }
}
