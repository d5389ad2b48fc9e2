package de.weltalor.umd.accessory.sensor;

import de.weltalor.umd.util.LogUtils;

/**
 * Task to check the watchdog timeout.
 *
 */
class WatchDogCheckTask implements Runnable {

    /**
     * 6000 ms are allowed between watchdog triggers.
     */
    static final long DURATION = 3L * 2000L;
    
    final WatchDogTimeoutMonitor monitor;
    
    WatchDogCheckTask(WatchDogTimeoutMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        long duration = System.currentTimeMillis() - monitor.lastWatchdogTime;
        if (duration >= DURATION) {
            // the timeout has expired - close sensor connection
            LogUtils.logWarning("WatchDogTimeoutMonitor", "Missing WatchDog messages. Disconnecting sensor...");
            AccessoryCommunicationManager.getInstance().reset();
        } else {
            // re-schedule the next timeout check
            long postDuration = (DURATION - duration);
            // Re-checks exactly when the window since the last trigger would end: a trigger 4000
            // ms ago schedules the next check in 2000 ms.
            monitor.handler.postDelayed(this, postDuration <= 0 ? 1000L : postDuration);
        }
    }
}
