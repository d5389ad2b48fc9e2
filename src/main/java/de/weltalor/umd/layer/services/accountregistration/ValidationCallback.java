package de.weltalor.umd.layer.services.accountregistration;

/**
 * Used to retrieve the mobile number registration result.
 */
public interface ValidationCallback {

    /**
     * Signals that the account was registered successfully.
     * @param licensePlateMissing true if the registration response contained no license plate number.
     */
    void onValidated(final boolean licensePlateMissing);

    /**
     * Indicates that the registration failed.
     * @param message a description of the problem
     */
    void onError(String message);

}
