package de.weltalor.umd.accessory.sensor;

import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * Base for threads that drain a queue of byte arrays. They process each polled element and call
 * waitForWork when the queue is empty.
 */
public abstract class QueueWorkerThread extends Thread {

	private WeakReference contextRef;
	private SensorController controller;
	private SensorConnection accessory;
	private Queue queue;
	private EnvironmentStateSource stateHandler;

	public QueueWorkerThread(WeakReference contextRef, SensorConnection accessory, Queue queue, EnvironmentStateSource stateHandler) {
		this(contextRef, null, accessory, queue, stateHandler);
	}

	public QueueWorkerThread(WeakReference contextRef, SensorController controller, SensorConnection accessory, Queue queue, EnvironmentStateSource stateHandler) {
		super("AbstractThreadQueueHandle");
		// The weak reference must be set and still hold its referent at construction. It may be
		// cleared later. Controller, accessory and state handler may be null.
		if (contextRef == null || contextRef.get() == null)
			throw new IllegalArgumentException("Illegal context: <null>");
		if (queue == null)
			throw new IllegalArgumentException("Illegal queue: <null>");
		
		this.contextRef = contextRef;
		this.controller = controller;
		this.accessory = accessory;
		this.queue = queue;
		this.stateHandler = stateHandler;
	}

	/**
	 * Processes one element that was polled from the queue.
	 * 
	 * @throws java.lang.InterruptedException 
	 */
	protected abstract void processData(byte[] data) throws InterruptedException;
	
	/**
	 * Called when the queue is empty; waits until new data may be available.
	 * @throws java.lang.InterruptedException 
	 */
	protected abstract void waitForWork() throws InterruptedException;
    
	@Override
    public void run() {
        // The loop ends only through the interrupt flag.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Non-blocking poll. A non-byte[] element throws, is logged below and is lost,
                // because it was already removed.
                byte[] data = (byte[]) queue.poll();

                if (data != null) {
                    processData(data);
                } else {
                    waitForWork();
                }
            } catch (InterruptedException e) {
                LogUtils.logInfo("AbstractThreadQueueHandle", "Interrupted");

                // restore the interrupted status
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Other failures are logged and the loop goes on. The element being processed is
                // dropped.
                LogUtils.logErrorWithThrowable("AbstractThreadQueueHandle", e.getMessage(), e);
            }
        }
    }

	public SensorController getController() {
		return this.controller;
	}

	public SensorConnection getAccessory() {
		return this.accessory;
	}

	public Queue getQueue() {
		return this.queue;
	}

	public WeakReference getContext() {
		return this.contextRef;
	}
	
	public EnvironmentStateSource getStateHandler() {
		return this.stateHandler;
	}

}
