/*
 * Offers received items into a shared queue and wakes a consumer thread that waits on its own
 * Thread monitor. The thread is held weakly; once it is gone, enqueue only offers.
 */
package de.weltalor.umd.accessory.sensor;

import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * This class encapsulates the queue abstraction for received messages from the sensor unit.
 * 
 */
public class SensorDataQueue {

    private volatile Queue dataQueue;

    private final WeakReference threadRef;

    public SensorDataQueue(Queue queue, Thread thread) {
        if (queue != null) {
            dataQueue = queue;
            this.threadRef = new WeakReference(thread);
        } else {
            throw new IllegalArgumentException("Illegal sensor data queue! <null>");
        }
    }

    public void enqueue(Object data) {
        synchronized (dataQueue) {
            dataQueue.offer(data);

            if (threadRef != null && threadRef.get() != null) {
                // notify needs this monitor, so the consumer must wait on that same Thread object.
                synchronized (threadRef.get()) {
                    threadRef.get().notify();
                }
            }
        }
    }
}
