/*
 * A checked exception that always wraps a RuntimeException cause. A text message becomes a
 * RuntimeException cause, so getMessage returns the cause's text, for example
 * "java.lang.RuntimeException: msg". SQLException, being a RuntimeException, fits the second
 * constructor directly.
 */
package de.weltalor.umd.emergency.exception;

public class EmergencyEventException extends Exception {

	public EmergencyEventException(String message) {
		this(new RuntimeException(message));
	}
	
	public EmergencyEventException(RuntimeException e) {
		super(e);
	}

}
