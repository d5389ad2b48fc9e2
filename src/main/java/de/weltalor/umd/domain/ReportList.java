package de.weltalor.umd.domain;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * List implementation for server transferable objects
 */
public class ReportList extends ArrayList {

	/**
	 * Default constructor
	 */
	public ReportList() {
        super();
    }
	
	/**
	 * Constructor
	 *
	 * @param collection - collection of the values
	 */
    public ReportList(Collection collection) {
        super(collection);
    }

    /**
     * returns the JSON representation of all contained {@link Reportable}s
     *
     * @return json array
     */
    public JSONArray toJson() throws JSONException {
        // An empty list yields an empty JSON array, never null.
        JSONArray jsonArray = new JSONArray();
        // The cast assumes every element is a Reportable; any other element makes this loop throw
        // ClassCastException.
        for (Reportable r : (Iterable<Reportable>) this) {
            jsonArray.put(r.toJson());
        }
        return jsonArray;
    }
}
