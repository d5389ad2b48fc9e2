package de.weltalor.umd.layer.services.accountregistration;

/**
 * Receives the outcome of a TestCallProcess, either completion or an error message.
 */
public interface TestCallResultCallback {

    /**
     * Signals that the test call was initiated successfully.
     */
    void onTestCallCompleted();

    /**
     * Indicates that the test call could not be started.
     * @param message a description of the problem
     */
    void onError(String message);

}
