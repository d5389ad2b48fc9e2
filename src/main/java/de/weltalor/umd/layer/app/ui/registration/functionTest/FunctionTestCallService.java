/*
 * Started service that records in one static flag whether a test call is active. The start action
 * posts a call-in-progress notification and runs the service in the foreground; the monitor action
 * launches a coroutine on the IO dispatcher. Other code reads and clears the flag through the
 * static accessors, and the service never binds.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.layer.services.process.notification.NotificationService;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

@SuppressWarnings("WeakerAccess")
public final class FunctionTestCallService extends Service {
    public static final FunctionTestCallServiceCompanion Companion = new FunctionTestCallServiceCompanion(null);
    /**
     * Static, so the value is shared by every caller in the process and outlives the service
     * instance; both actions set it true, and only setCallActive clears it.
     */
    private static boolean callActive;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();
        if (action != null) {
            NotificationService notificationService;
            Context applicationContext;

            // The switch picks a case by the string's hash code and then confirms the match with
            // equals, so unknown actions fall through to default.
            switch (action.hashCode()) {
                case -678244469:
                    if (action.equals("FunctionTestCallService.action.start")) {

                        notificationService = ServiceRegistry.INSTANCE.getNotificationService();
                        applicationContext = this.getApplicationContext();

                        Notification notification = notificationService.buildCallInProgressNotification(applicationContext);
                        int notificationId = 1337;
                        // Runs as a foreground service under a fixed notification id, using the
                        // notification built just above.
                        this.startForeground(notificationId, notification);

                        callActive = true;
                    }
                    break;
                case -119365053:
                    // Unlike start, monitor posts no foreground notification; it sets the flag and
                    // passes a new OnStartCommandCoroutine to launch.
                    if (action.equals("FunctionTestCallService.action.monitor")) {
                        callActive = true;
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT, new OnStartCommandCoroutine(this, null));
                    }
                    break;
                default:
                    break;
            }


        }

        // If the system kills the process, the service is not recreated to receive a new start.
        return START_NOT_STICKY;
    }

    public static final void setCallActive(boolean active) {
        callActive = active;
    }

    public static final boolean isCallActive() {
        return callActive;
    }
}
