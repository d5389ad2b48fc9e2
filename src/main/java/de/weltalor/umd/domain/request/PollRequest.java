/*
 * Serializes a poll with account ID, security token, app device ID and last timestamp, read from
 * the PollRequestBuilder it wraps; it has no send time to stamp.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.Reportable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request created by {@link PollRequestBuilder}.
 */
public class PollRequest implements Reportable
{
    private final PollRequestBuilder builder;

    PollRequest(final PollRequestBuilder builder)
    {
        this.builder = builder;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = new JSONObject();
        // Each value is put unconditionally; org.json drops a key whose value is null, so unset
        // fields are simply absent.
        result.put("accountID", builder.accountId);
        result.put("securityToken", builder.securityToken);
        result.put("appDeviceID", builder.appDeviceId);
        result.put("lastTimestamp", builder.lastTimestamp);
        return result;
    }

    @Override
    public void setTimestamp(long currentTimeMillis)
    {
        // unused
    }
}
