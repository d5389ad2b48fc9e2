/*
 * Unbound service that listens to call state for a short time. The first start command with a
 * non-null intent creates a CallMonitor from the parcelable settings extra, registers it through
 * TelephonyControlImpl and posts a CallMonitoringStopper to run five seconds later. The monitoring
 * flag makes further starts do nothing until stopMonitoring clears it; both the stopper and
 * onDestroy call stopMonitoring.
 */
package de.weltalor.umd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;

import de.weltalor.umd.env.CallMonitor;
import de.weltalor.umd.env.control.TelephonyControl;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.vo.CallMonitorSettingsVO;

/**
 * Service that briefly monitors the call state.
 */
public class CallMonitoringService extends Service {

    private CallMonitor monitorSession;
    private TelephonyControl callMonitor;

    private volatile boolean monitoring = false;

    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        callMonitor = new TelephonyControlImpl(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        int startedFlag = super.onStartCommand(intent, flags, startId);

        // A start with a null intent, or while a session is active, registers nothing and
        // schedules no stop.
        if (intent != null && !monitoring) {
            // TODO: besser mit Intent extra? wie?
            @SuppressWarnings("ConstantConditions")
            CallMonitorSettingsVO settings = intent.getParcelableExtra("callMonitorSettings");
            monitorSession = new CallMonitor(getApplicationContext(), settings);
            callMonitor.listen(monitorSession, PhoneStateListener.LISTEN_CALL_STATE);
            monitoring = true;

            // stop monitoring again after five seconds
            CallMonitoringStopper stopper = new CallMonitoringStopper(this);
            handler.removeCallbacks(stopper);
            handler.postDelayed(stopper, 5000);
        }

        return startedFlag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.stopMonitoring();
    }

    final void stopMonitoring() {
        if (monitoring) {
            try {
                callMonitor.listen(null, PhoneStateListener.LISTEN_NONE);
                // The flag is only cleared when unregistering succeeds; after an exception it
                // stays set, so later starts keep being ignored.
                monitoring = false;

            } catch (Exception e) {
                // ignore
            }
        }
    }
}
