package de.weltalor.umd.activity.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class manages the execution of background thread resources
 * through a shared thread pool.
 */
public class BackgroundExecutor {
	/**
	 * The time unit applied for duration measurement.
	 * This time will be used as keep alive time of specified threads.
	 */
	private static final TimeUnit timeUnit = TimeUnit.MINUTES;
	/**
	 * The approximate pool size dependent on the execution runtime environments number of processors.
	 */
	private static int poolSize = Runtime.getRuntime().availableProcessors();
	/**
	 * Internal queue for storing scheduled threads for execution.
	 */
	private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Internal thread pool reference to manage the resources. 
	 * Will be created with a core pool size of the number of processors and
	 * a maximum pool size of two times that value.
	 * 
	 * The queue defined as multi-threading capable linked list implementation.
	 */
	private ExecutorService executor = new ThreadPoolExecutor(poolSize, poolSize * 2, 1, timeUnit, queue);
	/**
	 * Instantiates the thread executor with the specified values.
	 */
	BackgroundExecutor() {
	}
	/**
	 * Provides the ability to execute a task in background.
	 * 
	 * @return returns always the same instance of the executor reference.
	 */
	public static BackgroundExecutor getInstance() {
		// The instance is created when ExecutorHolder is first loaded, that is on the first call.
		// Class initialization makes this happen once, even across threads.
		return ExecutorHolder.executor;
	}
	/**
	 * Executes the specified {@link Runnable} runnable not on the UI thread.
	 * @param runnable the task to execute.
	 */
	public void execute(final Runnable runnable) {
		// Because the queue is unbounded, ThreadPoolExecutor never grows past the core size of one
		// thread per processor. Extra tasks wait in the queue and are not rejected for lack of
		// capacity.
		this.executor.execute(runnable);
	}
}
