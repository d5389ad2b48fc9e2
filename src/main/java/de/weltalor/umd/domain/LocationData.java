package de.weltalor.umd.domain;

import de.weltalor.umd.util.ObjectUtils;
import de.weltalor.umd.vo.LocationWrapperVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location data for providing the location of a device
 */
public class LocationData implements Reportable {

    /**
     * the {@link LocationBuilder}
     */
    private final LocationBuilder builder;

    /**
     * Constructor with the {@link LocationBuilder}
     *
     * @param builder the {@link LocationBuilder}
     */
    LocationData(LocationBuilder builder) {
        // The builder is kept by reference, not copied, so later setter calls on the same builder
        // change this object.
        this.builder = builder;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // JSONObject.put with a null value removes the key, so fields the builder set from null
        // values are left out of the JSON.
        jsonRequest.put("accuracy", builder.accuracy);
        jsonRequest.put("geoLongitude", builder.longitude);
        jsonRequest.put("geoLatitude", builder.latitude);
        // The heading cannot be null here, because it defaults to -1 and setHeading only accepts
        // values from 0 to 360. A heading of -1 means none was set and is left out of the JSON.
        jsonRequest.put("heading", (builder.heading.shortValue() != -1) ? builder.heading : null);
        jsonRequest.put("timestamp", builder.timestamp);
        return jsonRequest;
    }

    /**
     * Compares the contents of to {@link LocationData}-s
     * 
     * @param o - the object to compare with
     * @return true or false
     */
    @Override
    public boolean equals(Object o) {
    	if (o == null || !(o instanceof LocationData)) {
            return false;
        }

        LocationData other = (LocationData) o;
        // Compares the fields through the other object's getters, so objects from different
        // builders with equal values are equal.
        return ObjectUtils.equalsNullSafe(builder.accuracy, other.getAccuracy())
        		&& ObjectUtils.equalsNullSafe(builder.longitude, other.getLongitude())
        		&& ObjectUtils.equalsNullSafe(builder.latitude, other.getLatitude())
        		&& ObjectUtils.equalsNullSafe(builder.heading, other.getHeading())
        		&& ObjectUtils.equalsNullSafe(builder.timestamp, other.getTimestamp());
    }
    
    /**
     * gets the hashcode
     * 
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // The hash of each non-null field is OR-ed in and null fields add nothing. Equal objects
        // read the same fields, so their hashes match.
        int result = 13;

        if (builder.accuracy != null) {
            result = result | (builder.accuracy.hashCode() ^ 0x59 ^ 0x13);
        }
        if (builder.longitude != null) {
            result = result | (builder.longitude.hashCode() ^ 0x1f ^ 7);
        }
        if (builder.latitude != null) {
            result = result | ((int) builder.latitude.hashCode() >>> 32);
        }
        if (builder.heading != null) {
            result = result | (builder.heading.hashCode() ^ 3);
        }
        if (builder.timestamp != null) {
            result = result | ((int) builder.timestamp.hashCode() + 17);
        }
        return result;
    }

    @Override
    /**
     * gets the String representation of the {@link LocationData} class
     * 
     * @return string
     */
    public String toString() {
        String result = "<error>";

        try {
            // If toJson fails, the string stays "<error>".
            result = this.toJson().toString();
        } catch (Exception e) {
            // Ignore
        }

        return result;
    }

    /**
     * gets the accuracy
     * 
     * @return accuracy
     */
    public Integer getAccuracy() {
		return builder.accuracy;
	}

    /**
     * gets the longitude
     * 
     * @return longitude
     */
	public Integer getLongitude() {
		return builder.longitude;
	}

    /**
     * gets the latitude
     * 
     * @return latitude
     */
	public Integer getLatitude() {
		return builder.latitude;
	}

    /**
     * gets the heading
     * 
     * @return heading
     */
	public Short getHeading() {
		return builder.heading;
	}

    /**
     * gets the timestamp
     * 
     * @return timestamp
     */
	public Long getTimestamp() {
		return builder.timestamp;
	}

    /**
     * Converts an array of {@link LocationWrapperVO}s into an array of {@link LocationData}
     * 
     * @param locations - the array of {@link LocationWrapperVO}s
     * @param heading - the heading
     * @return the array of {@link LocationData}
     */
    public static LocationData[] fromVOs(LocationWrapperVO[] locations, short heading){
    	// A null or empty input returns null, not an empty array.
    	LocationData[] locationsContainer = null;
        if (locations != null && locations.length > 0) {
        	locationsContainer = new LocationData[locations.length];
            for (int i = 0; i < locations.length; i++) {
        		// Every element gets the same heading. A heading outside 0 to 360 is ignored and
        		// stays -1.
        		locationsContainer[i] = new LocationBuilder(locations[i]).setHeading(heading).build();
            }
        }
        return locationsContainer;
    }

	/**
	 * The timestamp comes from the location fix, so the send time that createPutRequest stamps is
	 * dropped.
	 */
	@Override
	public void setTimestamp(long timestamp) {
		// not possible / required.
	}

}
