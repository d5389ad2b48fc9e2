package de.weltalor.umd.util;

import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents a {@link TimerTask} that uses synchronization locks to
 * avoid parallel execution of the same task. This applies only for extended
 * implementation of {@link TimerTask}. Any extending class needs to implement
 * the method {@link #execute()} to get a lockable task.
 */
public abstract class LockableTimerTask extends TimerTask {

    /**
     * Holds the lock instance that is used with the execution of this task
     */
    protected Lock lock = new ReentrantLock();
    /**
     * Describes if this task has run thru before (false) or after (true)
     * successful synchronization execution. This applies mainly to
     * {@link #cancelAndWait()} to identify if the instance has terminated
     * before the end of synchronized method {@link #execute()}.
     */
    protected boolean finished = false;
    /**
     * Describes if the {@link #cancel()} method was called.
     */
    private boolean cancelled = false;

    private final boolean repeating;

    /**
     * Creates a new instance of {@link LockableTimerTask}
     * 
     * @param isRepeating
     *            describes that this task wants to be run periodically
     */
    public LockableTimerTask(boolean isRepeating) {
        super();
        this.repeating = isRepeating;
    }

    /**
     * Acquires the lock and executes this task; the lock is released
     * afterwards.
     */
    @Override
    public void run() {
        // cancelAndWait takes the same lock, so cancelling blocks until a running execute returns.
        lock.lock();
        try {
            if (!cancelled) {
                execute();
            }
        } finally {
            // Set even when execute throws, because it sits in the finally block.
            finished = true;
            lock.unlock();
        }
    }

    /**
     * Marks this task as finished and cancels it while holding the lock, so a
     * running execution of {@link #execute()} is waited for.
     * 
     * @return the finished state after cancelling
     */
    public boolean cancelAndWait() {
        // The monitor serializes concurrent cancelAndWait callers; the lock then waits for any
        // execute in progress.
        synchronized (this) {
            lock.lock();
            try {
                this.finished = true;
                this.cancel();
            } catch (Exception e) {
                // ignore
            } finally {
                lock.unlock();
            }
            // True here, since finished was set while the lock was held just above.
            return finished;
        }
    }

    @Override
    public boolean cancel() {
        // TimerTask.cancel returns true only if this call prevented a scheduled run; the cancelled
        // flag is recorded either way.
        boolean result = super.cancel();
        this.cancelled = true;
        return result;
    }

    /**
     * Asks if a task is repeating periodically.
     * 
     * @return true when this task was created as repeating, false if not
     */
    public boolean isRepeating() {
        return this.repeating;
    }

    /**
     * Executes the actual task that is meant to run in a lockable and therefore
     * synchronized mode.
     */
    protected abstract void execute();

}
