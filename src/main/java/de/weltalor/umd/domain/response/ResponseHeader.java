/*
 * Parses the status field common to every response JSON, leaving its conversion to a response code
 * to each subclass.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.response.code.ResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the status shared by all responses.
 */
public abstract class ResponseHeader
{
    protected ResponseCode statusCode;

    public ResponseHeader(final String json) throws JSONException
    {
        this(new JSONObject(json != null && !json.isEmpty() ? json : "{}"));
    }

	public ResponseHeader(final JSONObject json) throws JSONException
	{
        // A missing status leaves statusCode null; the value is turned into text first, so a JSON
        // number 0 arrives as "0".
        if (json.has("status"))
            this.statusCode = parseStatusCode(json.get("status").toString());
	}

    abstract protected ResponseCode parseStatusCode(String statusCode);
}
