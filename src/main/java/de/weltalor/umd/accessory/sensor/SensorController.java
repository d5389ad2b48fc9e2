package de.weltalor.umd.accessory.sensor;

/**
 * This interface determines the basic components for a sensor controller.
 */
public interface SensorController {
    
    /**
     * Assigns the {@code connection} to this controller.
     * 
     * @param connection the associated connection to the sensor device.
     */
    void setConnection(SensorConnection connection);
    
    /**
     * Reset the sensor controller and disconnect the currently connected sensor device.
     */
    void reset();
    
    /**
     * Retrieves the current connection handler.
     * 
     * @return the current connection handler
     */
    SensorConnectionHandler getSensorSession();
}
