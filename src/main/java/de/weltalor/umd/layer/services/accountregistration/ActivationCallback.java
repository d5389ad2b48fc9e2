package de.weltalor.umd.layer.services.accountregistration;

/**
 * Used to retrieve the activation result.
 */
public interface ActivationCallback {

    /**
     * Signals that the account was activated successfully.
     */
    void onActivated();

    /**
     * Indicates that there was a problem with accessing the server.
     * @param message a description of the problem
     */
    void onError(String message);
}
