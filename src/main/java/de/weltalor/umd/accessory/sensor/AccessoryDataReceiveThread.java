package de.weltalor.umd.accessory.sensor;

import de.weltalor.umd.util.LogUtils;

/**
 * This class provides a thread to continuously read data from the sensor connection
 * and put that to the dedicated (given) queue.
 */
public class AccessoryDataReceiveThread extends Thread {

    /**
     * Reads the builder's fields directly, so both must be set before start and later changes to
     * the builder affect this thread.
     */
    private ReceiverBuilder builder;

    /**
     * Creates the thread with the connection and the queue of the given builder.
     */
    public AccessoryDataReceiveThread(ReceiverBuilder builder) {
        super("AccessoryDataReceive");

        this.builder = builder;
    }

    @Override
    public void run() {
        // Runs until interrupted. Null reads are skipped.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                byte[] readData = builder.accessory.read();

                if (readData != null) {
                    builder.queue.enqueue(readData);
                }
            } catch (InterruptedException e) {
                LogUtils.logInfo("AccessoryDataReceive", "Interrupted");

                // restore the interrupted status
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("AccessoryDataReceive", e.getMessage(), e);
            }
        }

    }

}
