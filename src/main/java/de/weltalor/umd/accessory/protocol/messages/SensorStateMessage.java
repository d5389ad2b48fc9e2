/*
 * Reads a return code from a Bundle and derives a sensor state: 0x60 gives 0, 0x61 gives 1, and
 * any other code leaves -1.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

public class SensorStateMessage extends ReturnCodeMessage {

	private int sensorState = -1;

	public SensorStateMessage(Bundle bundle) {
		super(bundle);
		
		if (getReturnCode() == 0x60) {
			sensorState = 0;
		} else if (getReturnCode() == 0x61) {
			sensorState = 1;
		}
	}

	/**
	 * @return the sensorState
	 */
	public int getSensorState() {
		return sensorState;
	}
}
