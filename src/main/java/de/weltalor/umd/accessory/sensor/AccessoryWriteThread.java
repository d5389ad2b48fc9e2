package de.weltalor.umd.accessory.sensor;

import de.weltalor.umd.statehandler.EnvironmentStateMachine;

import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * This class provides a thread that continuously checks a given queue for new data,
 * to write that to the sensor connection
 */
public class AccessoryWriteThread extends QueueWorkerThread {

    /**
     * Creates the thread with the context, the sensor connection and the queue.
     */
    public AccessoryWriteThread(WeakReference context, SensorConnection accessory,
                                Queue queue) {
        // Created without a controller.
        super(context, accessory, queue, EnvironmentStateMachine.getInstance());
    }

    /**
     * Writes a given byte array to the sensor connection.
     *
     * @param writeArray the byte array containing the data to send
     */
    @Override
    protected void processData(byte[] writeArray) {
        // Throws if there is no accessory, in which case run logs it and the data is lost.
        getAccessory().write(writeArray);
    }

    /**
     * Waits if there is no data to process
     * */
    @Override
    protected void waitForWork() throws InterruptedException {
        synchronized (this) {
            // The check and the wait hold the same lock. wait has no timeout, so new data is
            // written only after this thread is notified or interrupted.
            if (getQueue().peek() == null) {
                this.wait();
            }
        }
    }

}
