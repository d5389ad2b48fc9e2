/*
 * Guards a firmware flash with a thread that sleeps until a deadline. FirmwareUpdater pushes that
 * deadline forward through extendDeadline on each chunk read. If the deadline passes while the
 * update is still active, the thread resets the sensor connection. The volatile deadline is
 * re-read after every sleep, so extensions made during a sleep are honoured. Interrupting the
 * thread ends it through the InterruptedException catch.
 */
package de.weltalor.umd.accessory.sensor;

import de.weltalor.umd.util.LogUtils;

/**
 * Timeout guard for the sensor flash mechanism. If registered responses are missing the current flash mechanism is
 * interrupted and the sensor is disconnected.
 * 
 *
 */
class FlashTimeoutWatch extends Thread {
    private volatile long deadline;
    private long timeoutMillis;
    final FirmwareUpdater updater;

    /**
     * @param timeoutMillis
     *            number of milliseconds threshold for response gaps
     */
    public FlashTimeoutWatch(FirmwareUpdater updater, long timeoutMillis) {
        this(updater, System.currentTimeMillis(), timeoutMillis);
    }

    public FlashTimeoutWatch(FirmwareUpdater updater, long now, long threshold) {
        super();
        this.updater = updater;
        this.deadline = now + threshold;
        this.timeoutMillis = threshold;
    }

    @Override
    public void run() {
        try {
            long now = System.currentTimeMillis();
            long timeout = deadline - now;
            do {
                // Adds one second of slack to each sleep, e.g. a deadline 5000 ms away sleeps 6000
                // ms, so the loop exits after one wake unless the deadline moved.
                if ((timeout += 1000) > 0) {
                    Thread.sleep(timeout);
                }
                now = System.currentTimeMillis();
                timeout = deadline - now;
            } while (updater.active && deadline > now);

            // Resets only when there is no session or the session is in flash setup mode.
            if (updater.active && !Thread.currentThread().isInterrupted() 
                    && (updater.config.connection.getSensorSession() == null || updater.config.connection.getSensorSession().getConnectMode() == SensorConnectMode.SETUP_SENSOR_FLASH)) {
                // disconnect from sensor
                updater.config.connection.reset();
            }
        } catch (InterruptedException e) {
            LogUtils.logError("FlashResponseTimeoutWatch", e.getMessage());
        } catch (Exception e) {
            LogUtils.logError("FlashResponseTimeoutWatch", e.getMessage());
        }
    }

    public void extendDeadline(long now) {
        this.deadline = now + timeoutMillis;
    }

}
