package de.weltalor.umd.accessory.sensor;

/**
 * Connection to a sensor device.
 */
public interface SensorConnection {
    
    /**
     * Sets the callback object for this connection instance.
     * 
     * @param callback the sensor callback instance.
     */
    void setCallback(SensorCallback callback);
    
    /**
     * Write the message to the associated pipe.
     * 
     * @param message the message to write
     * 
     * @return <code>true</code> on a successful write operation, <code>false</code> otherwise
     */
    boolean write(byte[] message);
    
    /**
     * Reads the next message.
     * 
     * @return the message read
     */
    byte[] read() throws InterruptedException;
    
    /**
     * Closes the message connection.
     */
    void close();
    
    /**
     * Retrieves the name of the associated device for this connection.
     * 
     * @return name of the device
     */
    String getDeviceName();
}
