/*
 * Runnable posted by DelayedAppStartService one minute after a start command; when run, it asks
 * the AppStartManager singleton to start the sensor service with the stored application context.
 */
package de.weltalor.umd.service;

import android.content.Context;

import de.weltalor.umd.activity.helper.AppStartManager;

/**
 * Starts the sensor service with the given context.
 */
class DelayedAppStarter implements Runnable {
    final DelayedAppStartService service;

    private Context appContext;

    public DelayedAppStarter(DelayedAppStartService service, Context appContext) {
        this.service = service;
        this.appContext = appContext;
    }

    @Override
    public void run() {
        AppStartManager.getInstance().startSensorService(this.appContext);
    }
}
