package de.weltalor.umd.layer.services.os.notifications.legacy;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import de.weltalor.umd.layer.services.os.notifications.NotificationChannelType;
import de.weltalor.umd.layer.services.os.notifications.NotificationData;
import de.weltalor.umd.layer.services.os.notifications.NotificationServiceBase;

/**
 * Builds notifications without notification channels. It sets the same fields as the channel-based
 * builder; only the priority varies with the channel type.
 */
public final class IgnoreChannelNotificationBuilder extends NotificationServiceBase {

    @Override
    public NotificationCompat.Builder buildNotification(Context context, NotificationData notificationConfiguration) {
        // notification channels are not used here; the builder still needs a channel id,
        // so a placeholder id is passed in
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "ignore")
                .setSmallIcon(notificationConfiguration.getSmallIconRes())
                .setContentTitle((CharSequence) notificationConfiguration.getHeaderText())
                .setContentText((CharSequence) notificationConfiguration.getContentText())
                .setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence) notificationConfiguration.getContentText()))
                .setAutoCancel(notificationConfiguration.isAutoCancel())
                .setOngoing(notificationConfiguration.isOngoing())
                .setContentIntent(notificationConfiguration.getContentIntent());

        // Without channels, priority takes the place of channel importance: low for background
        // system-state notifications, default for every other type.
        if (notificationConfiguration.getChannelType() == NotificationChannelType.SYSTEM_STATE_BACKGROUND) {
            notification.setPriority(NotificationCompat.PRIORITY_LOW);
        } else {
            notification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        return notification;
    }
}
