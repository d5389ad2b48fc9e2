/*
 * Serializes a push registration with account, token, device ID, new push reference, OS and app
 * versions, plus any sensor information, from the PushRegistrationRequestBuilder it wraps.
 */
package de.weltalor.umd.domain.request;

import de.weltalor.umd.domain.Reportable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request created by {@link PushRegistrationRequestBuilder}.
 */
public class PushRegistrationRequest implements Reportable
{
    private final PushRegistrationRequestBuilder builder;

    PushRegistrationRequest(final PushRegistrationRequestBuilder builder)
    {
        this.builder = builder;
    }

    public String getNewPushReference()
    {
        return builder.newPushReference;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject result = new JSONObject();
        result.put("accountID", builder.accountId);
        // Null values among these are dropped by org.json, leaving their keys out.
        result.put("securityToken", builder.securityToken);
        result.put("appDeviceID", builder.appDeviceId);
        result.put("newPushReference", builder.newPushReference);
        result.put("osVersion", builder.osVersion);
        result.put("appVersion", builder.appVersion);
        // The sensor list is written only when it holds entries, so an empty list adds no
        // sensorInformationList key.
        if (builder.sensorInformation != null && builder.sensorInformation.size() > 0)
            result.put("sensorInformationList", builder.sensorInformation.toJson());
        return result;
    }

    @Override
    public void setTimestamp(final long currentTimeMillis)
    {
        // unused
    }
}
