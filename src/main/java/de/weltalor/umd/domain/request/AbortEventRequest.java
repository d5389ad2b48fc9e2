/*
 * Serializes an abort event into a JSON body, reading every value from the
 * AbortEventRequestBuilder it was built from. The builder is kept by reference, not copied, so
 * setters called on it after build(), and setTimestamp here, change what later toJson and toString
 * calls produce.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.Reportable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abort event request created by {@link AbortEventRequestBuilder}.
 */
public class AbortEventRequest extends EventRequestBase implements Reportable
{
    private final AbortEventRequestBuilder builder;

    AbortEventRequest(final AbortEventRequestBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public void setTimestamp(final long currentTimeMillis)
    {
        // Writes into the shared builder, so the send time set here appears as deviceSentTimestamp
        // in the next toJson call.
        builder.deviceSentTimestamp = Long.valueOf(currentTimeMillis);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = new JSONObject();
        // With org.json, putting a null value removes the key, so an unset account ID or token is
        // left out rather than written as null.
        result.put("accountID", builder.accountId);
        result.put("securityToken", builder.securityToken);

        if (builder.networkProperties != null)
            result.put("networkProperties", builder.networkProperties.toString());

        if (builder.networkClass != null)
            result.put("networkClass", builder.networkClass.toString());

        if (builder.abortTimestamp != null)
            result.put("abortTimestamp", builder.abortTimestamp);

        if (builder.deviceSentTimestamp != null)
            result.put("deviceSentTimestamp", builder.deviceSentTimestamp);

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
}
