/*
 * Parses a JSON response for a push-reference update: the shared header fields come from the
 * superclass, and an optional executedTimestamp comes from this class. The string constructor
 * feeds the JSONObject constructor, which reads the timestamp.
 */
package de.weltalor.umd.domain.response;

import de.weltalor.umd.domain.response.code.ResponseCode;
import de.weltalor.umd.domain.response.code.UpdatePushReferenceResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePushReferenceResponse extends ResponseHeader{

    Long executedTimestamp;

    public UpdatePushReferenceResponse() throws JSONException {
        super("");
    }

    public UpdatePushReferenceResponse(String str) throws JSONException {
        // A null or empty string becomes "{}", so parsing sees an empty object and the timestamp
        // stays null.
        this(new JSONObject((str == null || str.isEmpty()) ? "{}" : str));
    }

    public UpdatePushReferenceResponse(JSONObject jso) throws JSONException {
        super(jso);
        // When the key is absent the field is null, not zero.
        this.setExecutedTimestamp(jso.has("executedTimestamp")? Long.valueOf(jso.getLong("executedTimestamp")) : null);
    }

    /**
     * Returns this so that calls can be chained.
     */
    public UpdatePushReferenceResponse setExecutedTimestamp(Long executedTimestamp) {
        this.executedTimestamp = executedTimestamp;
        return this;
    }

    @Override
    protected ResponseCode parseStatusCode(String str) {
        // Maps the status string to the update-specific response code type.
        return UpdatePushReferenceResponseCode.valueOf(str);
    }

    public SimpleTimestampResponse getHandler() {
        // Wraps this response in a new SimpleTimestampResponse on each call.
        return new SimpleTimestampResponse(this);
    }
}
