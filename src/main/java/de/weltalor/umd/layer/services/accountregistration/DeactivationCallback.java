package de.weltalor.umd.layer.services.accountregistration;

/**
 * Used to retrieve the deactivation result.
 */
public interface DeactivationCallback {

    /**
     * Signals that the account was deactivated successfully.
     */
    void onDeactivated();

    /**
     * Indicates that there was a problem with accessing the server.
     * @param message a description of the problem
     */
    void onError(final String message);

}
