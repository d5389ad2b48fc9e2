package de.weltalor.umd.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON representation of server transferable objects
 */
public interface Reportable {
    /**
     * returns the JSON representation
     *
     * @return json
     */
    public abstract JSONObject toJson() throws JSONException;

    /**
     * set the timestamp to the report
     *
     * @param timestamp the timestamp
     */
    public abstract void setTimestamp(long timestamp);

}
