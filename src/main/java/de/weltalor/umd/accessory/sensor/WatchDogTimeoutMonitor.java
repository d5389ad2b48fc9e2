/*
 * Drives a WatchDogCheckTask on a Handler from state-machine events. Sensor connection posts the
 * first check after WatchDogCheckTask.DURATION. Each watchdog trigger updates lastWatchdogTime,
 * which the check compares with the current time. Disconnection or a firmware update start removes
 * pending checks. The Handler binds to the constructing thread's Looper, so that thread needs one
 * and the checks run on it.
 */
package de.weltalor.umd.accessory.sensor;

import android.os.Handler;
import android.os.Message;

import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSnapshot;
import de.weltalor.umd.util.LogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * This class monitors the registered watchdog messages from the umd sensor. A timeout task checks periodically whether we received messages from the sensor in time. If not,
 * the sensor connection is closed.
 * 
 *
 */
public class WatchDogTimeoutMonitor implements Observer {
    
    final Handler handler = new Handler();
    private final Runnable timeoutTask;
    /**
     * Stays 0 until the first trigger, so a check with no trigger since construction sees a gap
     * far above DURATION and resets the connection.
     */
    long lastWatchdogTime;
    
    public WatchDogTimeoutMonitor() {
        // register state messages
        EnvironmentStateMachine.getInstance().registerObserver(this,
                EnvironmentStateEvent.WATCHDOG_TRIGGER, EnvironmentStateEvent.SENSOR_CONNECTED, EnvironmentStateEvent.SENSOR_DISCONNECTED, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STARTED);
        
        timeoutTask = new WatchDogCheckTask(this);
    }
    
    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are handled, and only when their obj is set; a failed cast to
        // EnvironmentStateSnapshot is logged by the catch.
        if (data != null && data instanceof Message) {
            try {
                final Message message = (Message) data;
                if (message.obj != null) {
                    final EnvironmentStateSnapshot snapshot = (EnvironmentStateSnapshot) message.obj;
                    switch(snapshot.getEvent()) {
                        case WATCHDOG_TRIGGER:
                            LogUtils.logVerbose("WatchDogTimeoutMonitor", "WatchDog message received. Extending the timeout...");
                            lastWatchdogTime = System.currentTimeMillis();
                            break;
                        case SENSOR_CONNECTED:
                            LogUtils.logVerbose("WatchDogTimeoutMonitor", "WatchDog timeout monitor started...");
                            // DURATION is 6000 ms (3 × 2000), giving the sensor that long to send
                            // a trigger.
                            handler.postDelayed(timeoutTask, WatchDogCheckTask.DURATION);
                            break;
                        case SENSOR_DISCONNECTED:
                        case SENSOR_FIRMWARE_UPDATE_STARTED:
                            LogUtils.logVerbose("WatchDogTimeoutMonitor", "WatchDog timeout monitor stopped...");
                            // removeCallbacks drops every pending post of this task, including
                            // reposts made by the check itself.
                            handler.removeCallbacks(timeoutTask);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("WatchDogTimeoutMonitor", e.getMessage(), e);
            }
        }
    }
}
