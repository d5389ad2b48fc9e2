/*
 * Declares a checked exception with a fixed message and no cause; only its type carries meaning.
 */
package de.weltalor.umd.emergency.exception;

public class EmergencyEventTempException extends Exception{

	public EmergencyEventTempException() {
		super("EmergencyEventTempException");
	}
}
