/*
 * Contract for app-level notifications. It offers a family of show methods that each post a
 * notification from a header and text, or from fixed string resources, and a cancel for the
 * mobile-number notice. It also has a helper that turns an Activity class into a PendingIntent,
 * and two builders that return a Notification without posting it, leaving posting to the caller.
 */
package de.weltalor.umd.layer.services.process.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import de.weltalor.umd.layer.services.os.notifications.NotificationChannelType;

public interface NotificationService {
   PendingIntent createPendingIntent(Context context, Class clazz);

   void showGeneralInformation(Context context, String header, String text);

   void showGeneralMessage(Context context, String header, String text);

   void showWarningNotification(Context context, String header, String text);

   void showWarningStatus(Context context, String header, String text);

   void showGeneralStatus(Context context, String header, String text);

   void showGeneralDetails(Context context, String header, String text);

   void showAccountAlert(Context context, String header, String text);

   void showAccountNotification(Context context, String header, String text);

   void showGeneralNotification(Context context, String header, String text);

   void showAccountInformation(Context context, String header, String text);

   void showMissingPermission(Context context);

   void showSensorRegistered(Context context);

   void showMobileNumberChanged(Context context);

   void cancelMobileNumberChanged(Context context);

   Notification buildNotification(Context context, NotificationChannelType channelType, String header, String text, int icon, PendingIntent pendingIntent);

   Notification buildCallInProgressNotification(Context context);
}
