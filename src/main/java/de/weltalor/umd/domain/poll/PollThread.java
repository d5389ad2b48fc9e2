package de.weltalor.umd.domain.poll;

import android.content.Context;

import de.weltalor.umd.env.message.PushMessageProcessor;
import de.weltalor.umd.util.LogUtils;

/**
 * Waits INTERNAL_DELAY once. It then repeatedly schedules a poll and sleeps until a random minute
 * of the next day.
 */
public class PollThread extends Thread {

	/**
	 * Initial delay of 30 minutes before polling starts.
	 */
	private static final long INTERNAL_DELAY = 30L * 60L * 1000L;
	
	private final PollSchedule scheduler;
	private Context context;
	
	public PollThread(final Context ctx) {
		context = ctx;
		scheduler = new PollSchedule(ctx);
	}
	
	@Override
	public void run() {
		// The result is not checked, but an interrupt during the wait sets the flag again, so
		// pollLoop exits before its first pass.
		waitHalfHour();
		pollLoop();
	}

	/**
	 * <p>The main run of this thread.</p>
	 */
	private void pollLoop() {
		// Ends on interrupt, or at once if the thread was built with a null context.
		while (!Thread.currentThread().isInterrupted() && context != null) {
			try {
				int minuteOfDay = PollSchedule.currentMinuteOfDay();
				long waitInterval = scheduler.computeDelay(minuteOfDay);
				PushMessageProcessor.getInstance().schedulePoll(context, waitInterval);
				
				Thread.sleep(scheduler.nextRandomDelay());
				
			} catch (InterruptedException e) {
				LogUtils.logErrorWithThrowable("PollThread", e.getMessage(), e);
				// Restoring the flag is what ends the loop. Other exceptions are logged, and the
				// loop continues.
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("PollThread", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * <p>Wait half an hour after thread start.</p>
	 * @return <code>true</code> if sleep interval has finished; otherwise <code>false</code> if the thread was interrupted while sleeping.
	 */
	private boolean waitHalfHour() {
		try {
			Thread.sleep(INTERNAL_DELAY);
			return true;
		} catch (InterruptedException e) {
			LogUtils.logErrorWithThrowable("PollThread", e.getMessage(), e);
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
