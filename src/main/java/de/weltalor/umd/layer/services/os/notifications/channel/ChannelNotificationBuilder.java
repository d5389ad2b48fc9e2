/*
 * Builds NotificationCompat builders from NotificationData and, on first use, registers three
 * notification channels with the system: default, foreground system-state and background
 * system-state. buildNotification creates the three channels once per instance. It then fills a
 * builder whose channel id comes from the data's channel type, so each notification targets a
 * channel by that id. The three private factories differ only in resource strings, importance and
 * their light, vibration, sound and badge settings, and all show full content on the lock screen.
 */
package de.weltalor.umd.layer.services.os.notifications.channel;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.services.os.notifications.NotificationChannelType;
import de.weltalor.umd.layer.services.os.notifications.NotificationData;
import de.weltalor.umd.layer.services.os.notifications.NotificationServiceBase;

public final class ChannelNotificationBuilder extends NotificationServiceBase {

    /**
     * Set after the first channel registration so later calls skip it. It is per instance, so a
     * new builder object registers the channels again, which the system accepts for ids it already
     * knows.
     */
    private boolean channelsCreated;

    @Override
    public NotificationCompat.Builder buildNotification(Context context, NotificationData notificationConfiguration) {
        if (!this.channelsCreated) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // For an id that already exists, the system keeps the user's settings, so changing
            // importance, lights or vibration below does not alter a channel already created on a
            // device.
            notificationManager.createNotificationChannel(createDefaultChannel(context));
            notificationManager.createNotificationChannel(createSystemStateForegroundChannel(context));
            notificationManager.createNotificationChannel(createSystemStateBackgroundChannel(context));
            this.channelsCreated = true;
        }

        // create the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationConfiguration.getChannelType().getId());
        builder.setSmallIcon(notificationConfiguration.getSmallIconRes());
        builder.setContentTitle((CharSequence) notificationConfiguration.getHeaderText());
        builder.setContentText((CharSequence) notificationConfiguration.getContentText());
        // The expanded view shows the same content text in full, while the collapsed view may cut
        // it to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence) notificationConfiguration.getContentText()));
        builder.setAutoCancel(notificationConfiguration.isAutoCancel());
        builder.setOngoing(notificationConfiguration.isOngoing());
        // The setters return the same builder, so notification and builder are one object; the
        // caller still has to build and post it.
        NotificationCompat.Builder notification = builder.setContentIntent(notificationConfiguration.getContentIntent());
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createDefaultChannel(Context context) {
        String channelName = context.getString(R.string.notification_default_channel_name);
        String channelDescription = context.getString(R.string.notification_default_channel_description);

        // Low importance means no sound, while badge and lights stay allowed.
        NotificationChannel defaultNotificationChannel = new NotificationChannel(NotificationChannelType.DEFAULT.getId(), channelName, NotificationManager.IMPORTANCE_LOW);
        defaultNotificationChannel.setDescription(channelDescription);
        defaultNotificationChannel.setShowBadge(true);
        defaultNotificationChannel.enableLights(true);
        defaultNotificationChannel.enableVibration(false);
        defaultNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return defaultNotificationChannel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createSystemStateForegroundChannel(Context context) {
        String channelName = context.getString(R.string.notification_system_state_foreground_channel_name);
        String channelDescription = context.getString(R.string.notification_system_state_foreground_channel_description);

        // create channel representation
        NotificationChannel systemStateNotificationChannel = new NotificationChannel(NotificationChannelType.SYSTEM_STATE_FOREGROUND.getId(), channelName, NotificationManager.IMPORTANCE_DEFAULT);
        systemStateNotificationChannel.setDescription(channelDescription);
        systemStateNotificationChannel.setShowBadge(false);
        systemStateNotificationChannel.enableLights(false);
        systemStateNotificationChannel.enableVibration(true);
        // Clearing the sound makes this default-importance channel vibrate without a tone.
        systemStateNotificationChannel.setSound(null, null);
        systemStateNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return systemStateNotificationChannel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createSystemStateBackgroundChannel(Context context) {
        String channelName = context.getString(R.string.notification_system_state_background_channel_name);
        String channelDescription = context.getString(R.string.notification_system_state_background_channel_description);

        // create channel representation
        NotificationChannel systemStateNotificationChannel = new NotificationChannel(NotificationChannelType.SYSTEM_STATE_BACKGROUND.getId(), channelName, NotificationManager.IMPORTANCE_HIGH);
        systemStateNotificationChannel.setDescription(channelDescription);
        systemStateNotificationChannel.setShowBadge(false);
        // This is the highest importance of the three, so these notifications can appear as
        // heads-up; lights and vibration are both on.
        systemStateNotificationChannel.enableLights(true);
        systemStateNotificationChannel.enableVibration(true);
        systemStateNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        return systemStateNotificationChannel;
    }
}
