/*
 * Exposes a parsed routing abort response, reading its executed timestamp from the
 * RoutingAbortResponseBuilder given as the header. It adds that timestamp to the base status JSON,
 * renders that JSON as its string form, and compares equal only when status and timestamp both
 * match.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response created by {@link RoutingAbortResponseBuilder}.
 */
public class RoutingAbortResponse extends BaseResponse implements Reportable
{
	RoutingAbortResponse(final RoutingAbortResponseBuilder builder)
	{
		super(builder);
	}

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = super.toJson();
        result.put("executedTimestamp", ((RoutingAbortResponseBuilder) header).executedTimestamp);
        return result;
    }

    @Override
    public String toString()
    {
        // If toJson throws JSONException, "unknown" is returned instead of the error propagating.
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
		return ((RoutingAbortResponseBuilder) header).executedTimestamp;
	}

	@Override
	public int hashCode()
	{
		// The constants fold to a single XOR with 0x45; a null timestamp hashes to 0.
		return getExecutedTimestamp() != null ? getExecutedTimestamp().hashCode() ^ 0x7b ^ 0x2f ^ 0x11 : 0;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean result = super.equals(obj);
		if (result && obj != null && obj instanceof RoutingAbortResponse)
		{
			final RoutingAbortResponse castObj = (RoutingAbortResponse) obj;
			result = ObjectUtils.equalsNullSafe(getExecutedTimestamp(), castObj.getExecutedTimestamp());
		}

		return result;
	}

}
