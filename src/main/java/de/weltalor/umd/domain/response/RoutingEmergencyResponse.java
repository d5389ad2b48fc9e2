/*
 * Exposes a parsed routing emergency response, reading its executed timestamp and event ID from
 * the RoutingEmergencyResponseBuilder passed as the header. toJson adds both to the base status,
 * toString prints that JSON, and equality needs status, timestamp and event ID to match.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response created by {@link RoutingEmergencyResponseBuilder}.
 */
public class RoutingEmergencyResponse extends BaseResponse implements Reportable
{
	RoutingEmergencyResponse(final RoutingEmergencyResponseBuilder builder)
	{
		super(builder);
	}

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = super.toJson();
        result.put("executedTimestamp", ((RoutingEmergencyResponseBuilder) header).executedTimestamp);
        // org.json drops a null value, so a response without an event ID has no eventID key.
        result.put("eventID", ((RoutingEmergencyResponseBuilder) header).eventId);
        return result;
    }

    @Override
    public String toString()
    {
        // "unknown" is returned if toJson throws.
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

	public Long getExecutedTimestamp()
	{
		return ((RoutingEmergencyResponseBuilder) header).executedTimestamp;
	}

	public Long getEventId()
	{
		return ((RoutingEmergencyResponseBuilder) header).eventId;
	}

	@Override
	public int hashCode()
	{
		// The timestamp hash XOR 0x45 is ORed with the event ID hash XOR 0xe (0xd ^ 3); a null
		// part contributes 0.
		return (getExecutedTimestamp() != null ? getExecutedTimestamp().hashCode() ^ 0x7b ^ 0x2f ^ 0x11 : 0)
				| (getEventId() != null ? getEventId().hashCode() ^ 0xd ^ 3 : 0);
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean result = super.equals(obj);
		if (result && obj != null && obj instanceof RoutingEmergencyResponse)
		{
			final RoutingEmergencyResponse castObj = (RoutingEmergencyResponse) obj;
			result = ObjectUtils.equalsNullSafe(getExecutedTimestamp(), castObj.getExecutedTimestamp())
					&& ObjectUtils.equalsNullSafe(getEventId(), castObj.getEventId());
		}

		return result;
	}

}
