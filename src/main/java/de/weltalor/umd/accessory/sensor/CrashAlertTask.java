/*
 * Raises an automatic crash emergency call from sensor readings. When the timer fires, run forces
 * an alert built from a synthetic critical-impact reading. Before that, updateCrashData stores
 * incoming readings. Once a reading reports no crash state and cancelling the pending timer
 * succeeds, it checks the stored crash index against a resource threshold instead. A ReentrantLock
 * guards the stored reading and the flags, and after any alert attempt alertSent blocks further
 * updates.
 */
package de.weltalor.umd.accessory.sensor;

import android.content.Context;

import de.weltalor.umd.R;
import de.weltalor.umd.data.db.emergency.EmergencyEventImpl;
import de.weltalor.umd.emergency.EmergencyCallScheduler;
import de.weltalor.umd.util.EventActivation;
import de.weltalor.umd.util.EventType;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.SensorCrashState;
import de.weltalor.umd.vo.EmergencyEventWrapper;
import de.weltalor.umd.vo.ProtocolReadingConverter;
import de.weltalor.umd.vo.SensorData;

import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This task does after a certain delay the automatic crash alert. Depending on the registered crash data in 
 * the time window an alert is send.
 */
public class CrashAlertTask extends TimerTask {

    private Lock lock = new ReentrantLock();
    private boolean noCrashState = false;
    /**
     * Set in the finally of alertIfNeeded even when nothing was sent or an exception was logged,
     * so later updates are ignored.
     */
    private boolean alertSent = false;

    private SensorData crashData;

    private final WeakReference contextRef;

    public CrashAlertTask(WeakReference contextRef, SensorData crashData) {
        super();
        this.contextRef = contextRef;
        this.crashData = crashData;
    }

    @Override
    public void run() {
        alertIfNeeded(true);
    }

    private void alertIfNeeded(final boolean force) {
        lock.lock();
        try {
            // A cleared context reference throws here; the exception is caught and logged, so no
            // call is scheduled.
            Integer threshold = ((Context) contextRef.get()).getResources().getInteger(R.integer.crash_index_threshold);
            // With force false the stored index must exceed the threshold strictly, e.g. a
            // threshold of 50 sends for 51 but not for 50.
            if(force || crashData.getCrashIndex() > threshold) {
                sendCrashAlert((Context) contextRef.get(), force);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("SensorAlertProcess", e.getMessage(), e);
        } finally {
            alertSent = true;
            lock.unlock();
        }
    }

    public void updateCrashData(SensorData newCrashData) {
        if (newCrashData != null) {
            lock.lock();
            try {
                if (!alertSent) {
                    noCrashState = newCrashData.getCrashState() == SensorCrashState.NONE.getValue();

                    if (!noCrashState) {
                        // A positive compareCrashIndex result keeps the stored reading, and
                        // readings in the NONE state never replace it.
                        if(crashData != null && crashData.compareCrashIndex(newCrashData) > 0) {
                            // leave crash data unchanged
                        } else {
                            crashData = newCrashData;
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
            
            // cancel returns true only when it stops the pending timer run, so the early check and
            // run cannot both alert.
            if (!alertSent && noCrashState && this.cancel()) {
                alertIfNeeded(false);
            }
        }
    }

    private synchronized void sendCrashAlert(Context context, boolean isSeriousCrash) {
        // Forced alerts report crash index 100 instead of the stored reading.
        SensorData data = isSeriousCrash ? new ProtocolReadingConverter()
                .withCrashState(SensorCrashState.CRITICAL_IMPACT.getValue())
                .withCrashIndex(100)
                .build() : crashData;
        
        final EmergencyEventImpl event = new EmergencyEventWrapper()
        .withEventActivation(EventActivation.AUTOMATIC)
        .withEventContextId(EventType.CRASH)
        .withSensorData(data)
        .build();
        
        final EmergencyCallScheduler scheduler = EmergencyCallScheduler.getInstance();
        scheduler.scheduleCall(event, context);
        
        scheduler.callNationalNumber(EventActivation.AUTOMATIC, EventType.CRASH, context);
    }

    public boolean isAlertSent() {
        return alertSent;
    }

}
