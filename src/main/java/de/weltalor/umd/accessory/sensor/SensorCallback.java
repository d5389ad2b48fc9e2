package de.weltalor.umd.accessory.sensor;

/**
 * Callback for messages received from an attached sensor.
 */
public interface SensorCallback {
    
    /**
     * Called whenever messages were received from the sensor.
     */
    void onReceive();
}
