/*
 * Base for parsed responses that keeps the ResponseHeader which parsed them, serializes its status
 * code, and bases equality and hashing on that code alone. Subclasses read their own fields from
 * the header cast to its concrete builder type.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.Reportable;
import de.weltalor.umd.domain.response.code.ResponseCode;
import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the responses, carrying the parsed status code.
 */
public abstract class BaseResponse implements Reportable
{
	protected final ResponseHeader header;

	public BaseResponse(final ResponseHeader header)
	{
		this.header = header;
	}

	/**
     * @return the status
     */
    public ResponseCode getStatusCode()
    {
        return header.statusCode;
    }

    @Override
	public void setTimestamp(final long currentTimeMillis)
	{
		// nothing to set
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		final JSONObject result = new JSONObject();
		// A missing status is written as an empty string rather than dropped.
		result.put("status", header.statusCode != null ? header.statusCode.toString() : "");
		return result;
	}

	@Override
	public int hashCode()
	{
		// XOR binds tighter than OR, so this is 0xd | (hash ^ 0x5b); without a status the result
		// is 13.
		return header.statusCode != null ? 0xd | header.statusCode.hashCode() ^ 0x49 ^ 0x1f ^ 0xd : 13;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null || !(obj instanceof BaseResponse))
			return false;

		final BaseResponse castObj = (BaseResponse) obj;
		return ObjectUtils.equalsNullSafe(getStatusCode(), castObj.getStatusCode());
	}

}
