/*
 * Gathers sensor status fields from chained setters or an Android Bundle and checks them in
 * build() before creating a SensorStatusMessage that reads from this builder. Version, Bluetooth
 * LE and iBeacon fields start at -1 and the two strings at null as markers for unset values.
 * Return code and sensor state default to 0 and are never checked.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

public class SensorStatusMessageBuilder {
	
	/**
	 * returnCode and sensorState have no unset marker; build() does not check them, so leaving
	 * them out sends 0 for each.
	 */
	int returnCode;
	int sensorState;
	String uid;
	
	/**
	 * -1 marks an unset value for this group and the following Bluetooth LE and iBeacon group.
	 */
	int hwVersion = -1;
	int swVersionMinor = -1;
	int swVersionMajor = -1;
	int protocolVersion = -1;
	
	int btLeStatus = -1;
	int iBeaconMajor = -1;
	int iBeaconMinor = -1;
	String btLeName;
	
	public SensorStatusMessageBuilder(Bundle bundle) {
		super();
		
		// Each key is applied only when present, so missing keys keep the -1 or null marker and
		// make build() throw; a null bundle, as passed by the no-argument constructor, leaves
		// every field at its default.
		if (bundle != null) {
			if (bundle.containsKey("sensorState")) {
				setSensorState(bundle.getInt("sensorState"));
			}
			if (bundle.containsKey("returnCode")) {
				setReturnCode(bundle.getInt("returnCode"));
			}
			if (bundle.containsKey("uid")) {
				setUid(bundle.getString("uid"));
			}
			if (bundle.containsKey("hwVersion")) {
				setHwVersion(bundle.getInt("hwVersion"));
			}
			if (bundle.containsKey("swVersionMajor")) {
				setSwVersionMajor(bundle.getInt("swVersionMajor"));
			}
			if (bundle.containsKey("swVersionMinor")) {
				setSwVersionMinor(bundle.getInt("swVersionMinor"));
			}
			if (bundle.containsKey("protocolVersion")) {
				setProtocolVersion(bundle.getInt("protocolVersion"));
			}
			if (bundle.containsKey("btLeStatus")) {
				setBtLeStatus(bundle.getInt("btLeStatus"));
			}
			if (bundle.containsKey("iBeaconMajor")) {
				setIBeaconMajor(bundle.getInt("iBeaconMajor"));
			}
			if (bundle.containsKey("iBeaconMinor")) {
				setIBeaconMinor(bundle.getInt("iBeaconMinor"));
			}
			if (bundle.containsKey("btLeName")) {
				setBtLeName(bundle.getString("btLeName"));
			}
		}
	}
	
	public SensorStatusMessageBuilder() {
		this(null);
	}

	/**
	 * @param sensorState the sensorState to set
	 */
	public SensorStatusMessageBuilder setSensorState(int sensorState) {
		this.sensorState = sensorState;
		return this;
	}
	/**
	 * @param returnCode the returnCode to set
	 */
	public SensorStatusMessageBuilder setReturnCode(int returnCode) {
		this.returnCode = returnCode;
		return this;
	}
	/**
	 * @param uid the uid to set
	 */
	public SensorStatusMessageBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}
	/**
	 * @param hwVersion the hwVersion to set
	 */
	public SensorStatusMessageBuilder setHwVersion(int hwVersion) {
		this.hwVersion = hwVersion;
		return this;
	}
	/**
	 * @param swVersionMinor the swVersionMinor to set
	 */
	public SensorStatusMessageBuilder setSwVersionMinor(int swVersionMinor) {
		this.swVersionMinor = swVersionMinor;
		return this;
	}
	/**
	 * @param swVersionMajor the swVersionMajor to set
	 */
	public SensorStatusMessageBuilder setSwVersionMajor(int swVersionMajor) {
		this.swVersionMajor = swVersionMajor;
		return this;
	}
	/**
	 * @param protocolVersion the protocolVersion to set
	 */
	public SensorStatusMessageBuilder setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
		return this;
	}
	/**
	 * @param btLeStatus the btLeStatus to set
	 */
	public SensorStatusMessageBuilder setBtLeStatus(int btLeStatus) {
		this.btLeStatus = btLeStatus;
		return this;
	}
	/**
	 * @param iBeaconMajor the iBeaconMajor to set
	 */
	public SensorStatusMessageBuilder setIBeaconMajor(int iBeaconMajor) {
		this.iBeaconMajor = iBeaconMajor;
		return this;
	}
	/**
	 * @param iBeaconMinor the iBeaconMinor to set
	 */
	public SensorStatusMessageBuilder setIBeaconMinor(int iBeaconMinor) {
		this.iBeaconMinor = iBeaconMinor;
		return this;
	}
	/**
	 * @param btLeName the btLeName to set
	 */
	public SensorStatusMessageBuilder setBtLeName(String btLeName) {
		this.btLeName = btLeName;
		return this;
	}

	public SensorStatusMessage build() {
		// Any field still at -1 or null is rejected; setting -1 explicitly through a setter is
		// rejected too, since the marker and the value look the same.
		if (uid == null
				|| hwVersion == -1 || swVersionMajor == -1 || swVersionMinor == -1 || protocolVersion == -1
				|| btLeStatus == -1 || iBeaconMajor == -1 || iBeaconMinor == -1 || btLeName == null) {
			// Each checked field is reported as valid or invalid, without its value.
			throw new IllegalArgumentException(String.format("One or more illegal argument for the connect message!"
					+ " UniqueId %s"
					+ ", HardwareVersion %s"
					+ ", Software major version %s"
					+ ", Software minor version %s"
					+ ", Protocol version %s"
					+ ", BluetoothLe status %s"
					+ ", iBeacon major %s"
					+ ", iBeacon minor %s"
					+ ", BluetoothLe name %s",
						uid != null ? "valid" : "invalid", 
						hwVersion != -1 ? "valid" : "invalid",
						swVersionMajor != -1 ? "valid" : "invalid",
						swVersionMinor != -1 ? "valid" : "invalid",
						protocolVersion != -1 ? "valid" : "invalid",
						btLeStatus != -1 ? "valid" : "invalid", 
						iBeaconMajor != -1 ? "valid" : "invalid", 
						iBeaconMinor != -1 ? "valid" : "invalid", 
						btLeName != null ? "valid" : "invalid" 
						));
		}

		// The new message keeps this builder, so later setter calls also change it.
		return new SensorStatusMessage(this);
	}
}
