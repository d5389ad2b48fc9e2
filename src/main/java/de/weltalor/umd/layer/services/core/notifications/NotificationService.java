package de.weltalor.umd.layer.services.core.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import de.weltalor.umd.layer.services.os.notifications.NotificationData;

/**
 * Interface for a service that is responsible for creating, showing and cancelling
 * notifications on the system.
 */
public interface NotificationService {

  /**
   * Only builds from the configuration; nothing appears until showNotification is called.
   */
  NotificationCompat.Builder createNotification(Context context, NotificationData notificationConfiguration);

  /**
   * Passing the same id to cancelNotification removes it.
   */
  void showNotification(Context context, int id, Notification notification);

  void cancelNotification(Context context, int id);
}
