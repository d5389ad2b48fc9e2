package de.weltalor.umd.domain;

import de.weltalor.umd.util.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensor data of a device
 */
public class SensorData implements Reportable {

    /**
     * the {@link SensorInfoBuilder}
     */
    private SensorInfoBuilder info;

    /**
     * Constructor with the {@link SensorInfoBuilder}
     *
     * @param info the {@link SensorInfoBuilder}
     */
    SensorData(SensorInfoBuilder info) {
        // The builder is kept by reference, so later setter calls on it change this object.
        this.info = info;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        // These key names match the ones the SensorInfoBuilder JSON constructor reads, so the data
        // round-trips. Null fields are left out of the JSON.
        jsonRequest.put("accountID", info.accountId);
        jsonRequest.put("sensorHardwareVersion", info.hardwareVersion);
        jsonRequest.put("sensorFirmwareVersion", info.firmwareVersion);
        jsonRequest.put("sensorEmbeddedID", info.embeddedId);
        return jsonRequest;
    }

    /**
     * Compares the contents of to {@link SensorData}-s
     * 
     * @param o - the object to compare with
     * @return true or false
     */
    @Override
    public boolean equals(Object o) {
    	if (o == null || !(o instanceof SensorData)) {
            return false;
        }

        SensorData other = (SensorData) o;
        // All four fields are stored trimmed, so values that differ only in surrounding whitespace
        // compare equal.
        return ObjectUtils.equalsNullSafe(info.accountId, other.getAccountId())
        		&& ObjectUtils.equalsNullSafe(info.hardwareVersion, other.getHardwareVersion())
        		&& ObjectUtils.equalsNullSafe(info.firmwareVersion, other.getFirmwareVersion())
        		&& ObjectUtils.equalsNullSafe(info.embeddedId, other.getEmbeddedId());
    }
    
    /**
     * gets the hashcode
     * 
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // The hash of each non-null field is OR-ed in, and null fields add nothing, so equal
        // objects give equal hashes.
        int result = 13;

        if (info.accountId != null) {
            result = result | (info.accountId.hashCode() ^ 0x59 ^ 0x13);
        }
        if (info.hardwareVersion != null) {
            result = result | (info.hardwareVersion.hashCode() ^ 0x1f ^ 7);
        }
        if (info.firmwareVersion != null) {
            result = result | ((int) info.firmwareVersion.hashCode() >>> 32);
        }
        if (info.embeddedId != null) {
            result = result | (info.embeddedId.hashCode() ^ 0x1f ^ 7);
        }
        return result;
    }

    /**
     * gets the account id
     * 
     * @return accountId
     */
    public String getAccountId() {
		return info.accountId;
	}

    /**
     * gets the hardware version
     * 
     * @return hardware version
     */
	public String getHardwareVersion() {
		return info.hardwareVersion;
	}

    /**
     * gets the firmware version
     * 
     * @return firmware
     */
	public String getFirmwareVersion() {
		return info.firmwareVersion;
	}

    /**
     * gets the embedded id
     * 
     * @return embedded id
     */
	public String getEmbeddedId() {
		return info.embeddedId;
	}

	/**
	 * Sensor data has no timestamp, so the send time that createPutRequest stamps is dropped.
	 */
	@Override
	public void setTimestamp(long timestamp) {
		//not needed for this data object.
	}

}
