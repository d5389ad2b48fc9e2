package de.weltalor.umd.domain;

import de.weltalor.umd.vo.LocationWrapperVO;

/**
 * Builder for a {@link LocationData} object
 */
public class LocationBuilder {
	/**
	 * the accuracy
	 */
	Integer accuracy = -1;
	/**
	 * the long
	 */
	Integer longitude = -1;
	/**
	 * the lat
	 */
	Integer latitude = -1;
	/**
	 * the heading
	 */
	Short heading = -1;
	/**
	 * the timestamp
	 */
	Long timestamp;
	
	/**
	 * Constructor 
	 * 
	 * @param vo - the {@link LocationWrapperVO}
	 */
	public LocationBuilder(LocationWrapperVO vo) {
		// With no VO or no location, accuracy, longitude and latitude stay -1 and timestamp stays
		// null.
		if (vo != null && vo.getLocation() != null) {
			setAccuracy(vo.getLocation().getAccuracy());
			setLongitude(vo.getLocation().getLongitude());
			setLatitude(vo.getLocation().getLatitude());
			setTimestamp(vo.getTimeMillis());
		}
	}
	
	/**
	 * Constructor
	 */
	public LocationBuilder() {
		this(null);
	}
	
	/**
	 * Sets the heading
	 * 
	 * @param heading - the heading
	 * @return pointer of {@link LocationBuilder}
	 */
	public LocationBuilder setHeading(Short heading){
		// Null and values outside 0 to 360 are ignored, so the previous heading is kept.
		if(heading != null && heading >= 0 && heading <= 360){
			this.heading = heading;
		}
		return this;
	}
	
	/**
	 * Sets the accuracy
	 * 
	 * @param accuracy - the accuracy
	 * @return pointer of {@link LocationBuilder}
	 */
	public LocationBuilder setAccuracy(Float accuracy){
		// Stores twice the truncated accuracy. For example, 12.7 becomes 12 and then 24.
		this.accuracy = accuracy != null ? accuracy.intValue() * 2 : null;
		return this;
	}
	
	/**
	 * Sets longitude
	 * 
	 * @param longitude - the longitude
	 * @return pointer of {@link LocationBuilder}
	 */
	public LocationBuilder setLongitude(Double longitude){
        // Scales degrees by 3600000 and truncates. For example, 8.5 becomes 30600000, and 180
        // becomes 648000000, which still fits in an int.
        this.longitude = longitude != null ? (int) (longitude * 3600000D) : null;
        return this;
	}
	
	/**
	 * Sets latitude
	 * 
	 * @param latitude - the latitude
	 * @return pointer of {@link LocationBuilder}
	 */
	public LocationBuilder setLatitude(Double latitude){
        this.latitude = latitude != null ? (int) (latitude * 3600000D) : null;
        return this;
	}
	
	/**
	 * Sets timestamp
	 * 
	 * @param timestamp - the timestamp
	 * @return pointer of {@link LocationBuilder}
	 */
	public LocationBuilder setTimestamp(Long timestamp){
		this.timestamp = timestamp;
		return this;
	}
	
	/**
	 * Builds the {@link LocationData}
	 * 
	 * @return the {@link LocationData}
	 */
	public LocationData build(){
		return new LocationData(this);
	}
}
