/*
 * Implements NotificationService by passing each of its three calls straight to the OS-level
 * notification service, looked up from OsServiceLocator.INSTANCE on every call rather than cached.
 * createNotification returns a builder for the caller to finish before handing the built
 * Notification and an id to showNotification; cancelNotification takes that same id.
 */
package de.weltalor.umd.layer.services.core.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import de.weltalor.umd.layer.services.os.OsServiceLocator;
import de.weltalor.umd.layer.services.os.notifications.NotificationData;

public final class DefaultNotificationService implements NotificationService {

  public static final NotificationServiceCompanion companion = new NotificationServiceCompanion(null);

  @Override public NotificationCompat.Builder createNotification(Context context, NotificationData notificationConfiguration) {

    return OsServiceLocator.INSTANCE.getNotificationService().buildNotification(context, notificationConfiguration);

  }

  @Override public void showNotification(Context context, int id, Notification notification) {

    OsServiceLocator.INSTANCE.getNotificationService().showNotification(context, id, notification);

  }

  @Override public void cancelNotification(Context context, int id) {

    OsServiceLocator.INSTANCE.getNotificationService().cancelNotification(context, id);

  }
}
