package de.weltalor.umd.accessory.sensor;

/**
 * Callback for the loss of the connection to an attached sensor.
 */
public interface SensorCallback {
    
    /**
     * Called when the connection to a ready sensor drops.
     */
    void onDisconnected();
}
