/*
 * Exposes a response whose header is an UpdatePushReferenceResponse, reading the executed
 * timestamp from it. toJson adds that timestamp to the base status, and equality needs both to
 * match.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response carrying the executed timestamp.
 */
public class SimpleTimestampResponse extends BaseResponse implements Reportable
{
	SimpleTimestampResponse(final UpdatePushReferenceResponse builder)
	{
		super(builder);
	}

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = super.toJson();
        result.put("executedTimestamp", ((UpdatePushReferenceResponse) header).executedTimestamp);
        return result;
    }

	public Long getExecutedTimestamp()
	{
		// The cast holds because the constructor accepts only an UpdatePushReferenceResponse as
		// the header.
		return ((UpdatePushReferenceResponse) header).executedTimestamp;
	}

	@Override
	public int hashCode()
	{
		// XOR with 0x45 once the constants are folded; a null timestamp hashes to 0.
		return getExecutedTimestamp() != null ? getExecutedTimestamp().hashCode() ^ 0x7b ^ 0x2f ^ 0x11 : 0;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean result = super.equals(obj);
		if (result && obj != null && obj instanceof SimpleTimestampResponse)
		{
			final SimpleTimestampResponse castObj = (SimpleTimestampResponse) obj;
			result = ObjectUtils.equalsNullSafe(getExecutedTimestamp(), castObj.getExecutedTimestamp());
		}
		return result;
	}

}
