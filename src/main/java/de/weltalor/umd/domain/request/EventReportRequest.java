/*
 * Serializes an event report from the EventReportRequestBuilder it wraps, mapping the activation
 * mode to a boolean and filling in a default event type. The builder is held by reference, so
 * setters called after build(), and setTimestamp, alter later toJson output.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.util.EventActivation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event report request created by {@link EventReportRequestBuilder}.
 */
public class EventReportRequest extends EventRequestBase implements Reportable
{
    private final EventReportRequestBuilder builder;

    EventReportRequest(final EventReportRequestBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public void setTimestamp(final long currentTimeMillis)
    {
        builder.deviceSentTimestamp = Long.valueOf(currentTimeMillis);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = new JSONObject();
        result.put("accountID", builder.accountId);
        result.put("securityToken", builder.securityToken);

        if (builder.networkProperties != null)
            result.put("networkProperties", builder.networkProperties.toString());

        if (builder.networkClass != null)
            result.put("networkClass", builder.networkClass.toString());

        // automaticInvocation becomes a boolean: true only for EventActivation.AUTOMATIC, false
        // for any other non-null value, and absent when null.
        if (builder.automaticInvocation != null)
            result.put("automaticInvocation", Boolean.valueOf(builder.automaticInvocation == EventActivation.AUTOMATIC));

        // build() already resolves the type, but the builder can change afterwards; if the type
        // was set back to null, resolveEventType fills it again here, which also updates the
        // builder.
        if (builder.eventType != null)
            result.put("eventType", builder.eventType.toString());
        else
        {
            builder.resolveEventType();
            if (builder.eventType != null)
                result.put("eventType", builder.eventType.toString());
        }

        if (builder.timeOfEventTimestamp != null)
            result.put("timeOfEventTimestamp", builder.timeOfEventTimestamp);

        if (builder.deviceSentTimestamp != null)
            result.put("deviceSentTimestamp", builder.deviceSentTimestamp);

        if (builder.positionList != null)
            result.put("positionList", builder.positionList.toJson());

        // Sensor data is written in its own toJsonValue form, while the position list is nested
        // through ReportList.toJson.
        if (builder.sensorData != null)
            result.put("sensorData", builder.sensorData.toJsonValue());

        if (builder.sequenceNumber != null)
            result.put("sequenceNumber", builder.sequenceNumber);

        if (builder.countryCode != null)
            result.put("countryCode", builder.countryCode);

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
        catch (final JSONException localException)
        {
            // fall back to "unknown"
        }

        return result;
    }

    public Byte getCountryCode()
    {
        // Returns the byte stored by the builder, which differs from the int passed to
        // setCountryCode when that int was outside -128..127.
        return builder.countryCode;
    }

}
