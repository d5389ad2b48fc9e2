package de.weltalor.umd.layer.services.core.bluetooth.gatt;

/**
 * Connection state listener interface.
 */
public interface ConnectionListener {

    /**
     * Invoked when the connection state changes.
     * 
     * @param state
     *            the connection state
     */
    void onStateChanged(int state);

    /**
     * Invoked when the device is ready.
     */
    void onReady();

    /**
     * Invoked when an error occurred during connection.
     *
     * @param error
     *      error identifier
     */
    void onError(int error);

}
