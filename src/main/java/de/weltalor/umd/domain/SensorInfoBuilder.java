package de.weltalor.umd.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder object for a {@link SensorData} object
 */
public final class SensorInfoBuilder {
	
	/**
	 * the account id
	 */
    String accountId;
    
    /**
	 * the hardware version
	 */
    String hardwareVersion;
    
    /**
	 * the firmware version
	 */
    String firmwareVersion;
    
    /**
	 * the embedded id
	 */
    String embeddedId;
	
	/**
	 * Constructor 
	 * 
	 * @throws JSONException - on json error
	 */
	public SensorInfoBuilder() throws JSONException {
		// Same as parsing a null object: every field stays null.
		this(null);
	}

    /**
	 * Constructor 
     * 
     * @param json - the {@link JSONObject}
     * @throws JSONException - on json error
     */
    public SensorInfoBuilder(JSONObject json) throws JSONException {
        if (json != null) {
    		// Missing keys leave the field null. These key names are the ones SensorData.toJson
    		// writes.
    		setAccountId(json.has("accountID") ? json.getString("accountID") : null);
    		setHardwareVersion(json.has("sensorHardwareVersion") ? json.getString("sensorHardwareVersion") : null);
    		setFirmwareVersion(json.has("sensorFirmwareVersion") ? json.getString("sensorFirmwareVersion") : null);
    		setEmbeddedId(json.has("sensorEmbeddedID") ? json.getString("sensorEmbeddedID") : null);
        }
    }
	
	/**
	 * Sets the accountId
	 * 
	 * @param accountId - the accountId
	 * @return pointer of {@link SensorInfoBuilder}
	 */
	public SensorInfoBuilder setAccountId(String accountId){
	    // Values are trimmed, so " abc " is stored as "abc". The other setters follow the same
	    // rule, and SensorData equality relies on it.
	    this.accountId = accountId != null ? accountId.trim() : null;
		return this;
	}
	
	/**
	 * Sets the embeddedId
	 * 
	 * @param embeddedId - the embedded Id
	 * @return pointer of {@link SensorInfoBuilder}
	 */
	public SensorInfoBuilder setEmbeddedId(String embeddedId){
	    this.embeddedId = embeddedId != null ? embeddedId.trim() : null;
		return this;
	}
	
	/**
	 * Sets the hardwareVersion
	 * 
	 * @param hardwareVersion - the hardwareVersion
	 * @return pointer of {@link SensorInfoBuilder}
	 */
	public SensorInfoBuilder setHardwareVersion(String hardwareVersion){
	    this.hardwareVersion = hardwareVersion != null ? hardwareVersion.trim() : null;
		return this;
	}
	
	/**
	 * Sets the firmwareVersion
	 * 
	 * @param firmwareVersion - the firmwareVersion
	 * @return pointer of {@link SensorInfoBuilder}
	 */
	public SensorInfoBuilder setFirmwareVersion(String firmwareVersion){
	    this.firmwareVersion = firmwareVersion != null ? firmwareVersion.trim() : null;
		return this;
	}
	
	/**
	 * Builds the {@link SensorData}
	 * 
	 * @return the {@link SensorData}
	 */
	public SensorData build(){
		// The built object shares this builder, so setters called afterwards change it.
		return new SensorData(this);
	}
}
