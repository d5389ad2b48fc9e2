package de.weltalor.umd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * The delayed app start service starts the sensor service after one minute.
 */
public class DelayedAppStartService extends Service {

    private final Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// 1000*60 ms is one minute. Every start command queues another delayed start, and none of
		// them cancels an earlier one.
		this.handler.postDelayed(new DelayedAppStarter(this, this.getApplicationContext()), 1000*60);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
