package de.weltalor.umd.domain;

import android.telephony.SignalStrength;

/**
 * Wrapper class for a {@link SignalStrength}
 */
public class SignalStrengthWrapper {

	/**
	 * the {@link SignalStrength}
	 */
	private final SignalStrength signalStrength;
	
	/**
	 * Constructor
	 * 
	 * @param signalStrength - the {@link SignalStrength} 
	 */
	public SignalStrengthWrapper(SignalStrength signalStrength){
		this.signalStrength = signalStrength;
	}

	/**
	 * Gets the {@link SignalStrength} of this wrapper
	 * 
	 * @return signalStrengte
	 */
	public SignalStrength getSignalStrength() {
		return signalStrength;
	}
    
    /**
     * returns the string representation of the {@link SignalStrength}.
     */
    @Override
    public String toString(){
    	// A wrapper built with null yields a null string instead of throwing on the missing
    	// SignalStrength.
    	return signalStrength != null ? signalStrength.toString() : null;
    }
    
}
