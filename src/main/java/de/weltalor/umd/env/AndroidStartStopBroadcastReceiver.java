package de.weltalor.umd.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.weltalor.umd.service.DelayedAppStartService;

/**
 * Receives the device's boot and shutdown broadcasts (manifest). After boot the app's background
 * work is started through {@link DelayedAppStartService}; during shutdown
 * {@link SystemEnvironmentGuardian} ignores the broadcasts it receives.
 */
public class AndroidStartStopBroadcastReceiver extends BroadcastReceiver {

    private static volatile boolean shuttingDown = false;

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            shuttingDown = false;
            context.startService(new Intent(context, DelayedAppStartService.class));
        } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            shuttingDown = true;
        }
    }
}
