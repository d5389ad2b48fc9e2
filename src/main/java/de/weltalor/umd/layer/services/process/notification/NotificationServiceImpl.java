/*
 * Turns app events into Android notifications by filling a NotificationData and handing it to the
 * notification service from ServiceLocator, which builds and posts it. Every show method follows
 * the same path: it checks its arguments, wraps the target Activity in a PendingIntent through
 * createPendingIntent, picks one of three icon resources, builds, and then posts under a fixed
 * integer ID. cancelMobileNumberChanged passes the same ID, 81, that showMobileNumberChanged posts
 * with. The two build methods stop before posting and return the Notification to the caller, with
 * the NotificationData booleans reversed.
 */
package de.weltalor.umd.layer.services.process.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import de.weltalor.umd.R;
import de.weltalor.umd.layer.app.ui.overview.OverviewActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestCallingActivity;
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestStartActivity;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.os.notifications.NotificationChannelType;
import de.weltalor.umd.layer.services.os.notifications.NotificationData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationServiceImpl implements NotificationService {
   /**
    * Drawable resource IDs assigned in the static initializer; each show method picks one of these
    * three by category (warning, general or account).
    */
   private static final int WARNING_ICON;
   private static final int GENERAL_INFO_ICON;
   private static final int ACCOUNT_INFO_ICON;
   /**
    * Stateless companion, also set in the static initializer.
    */
   public static final NotificationServiceCompanion companion;

   @Override
   public PendingIntent createPendingIntent(Context context, Class clazz) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(clazz, "clazz");
      Intent intent = new Intent(context, clazz);
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      stackBuilder.addNextIntentWithParentStack(intent);
      // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same target reuses the
      // existing PendingIntent and refreshes its extras instead of creating a new one.
      PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
      // The result is declared nullable; a null is turned into a NullPointerException here, so
      // callers, which pass the value straight into NotificationData, always get a non-null
      // intent.
      if (pendingIntent == null) {
         Intrinsics.throwNpe();
      }
      return pendingIntent;
   }

   @Override
   public void showGeneralMessage(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      // Default channel and general icon; tapping opens OverviewActivity. The two booleans are
      // false and true in every show method, the reverse of the two build methods further down.
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, GENERAL_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // Posted under ID 95. Each show method uses its own fixed ID, except that
      // showGeneralNotification and showSensorRegistered share 85.
      ServiceLocator.instance.getNotificationService().showNotification(context, 95, notification);
   }

   @Override
   public void showWarningNotification(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      // Warning icon; showWarningStatus builds identical content and differs only in its ID.
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, WARNING_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 99 here, while showWarningStatus uses 90.
      ServiceLocator.instance.getNotificationService().showNotification(context, 99, notification);
   }

   @Override
   public void showWarningStatus(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, WARNING_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // Same icon, channel and target as showWarningNotification, but posted under ID 90.
      ServiceLocator.instance.getNotificationService().showNotification(context, 90, notification);
   }

   @Override
   public void showGeneralStatus(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      // General icon; this method, showGeneralDetails and showGeneralInformation differ only in
      // their IDs, 82, 83 and 80.
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, GENERAL_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      ServiceLocator.instance.getNotificationService().showNotification(context, 82, notification);
   }

   @Override
   public void showGeneralDetails(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, GENERAL_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 83.
      ServiceLocator.instance.getNotificationService().showNotification(context, 83, notification);
   }

   @Override
   public void showAccountAlert(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      // Account icon; the account methods post under 20, 21 and 22, and this one uses 21.
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, ACCOUNT_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      ServiceLocator.instance.getNotificationService().showNotification(context, 21, notification);
   }

   @Override
   public void showAccountNotification(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, ACCOUNT_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 20, one below showAccountAlert's 21.
      ServiceLocator.instance.getNotificationService().showNotification(context, 20, notification);
   }

   @Override
   public void showGeneralNotification(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, GENERAL_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 85, the same ID that showSensorRegistered posts with.
      ServiceLocator.instance.getNotificationService().showNotification(context, 85, notification);
   }

   @Override
   public void showGeneralInformation(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, GENERAL_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 80.
      ServiceLocator.instance.getNotificationService().showNotification(context, 80, notification);
   }

   @Override
   public void showMobileNumberChanged(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      NotificationChannelType channelType = NotificationChannelType.DEFAULT;
      int icon = GENERAL_INFO_ICON;
      // Header and text come from fixed string resources, not from arguments, so the method needs
      // only a context.
      String header = context.getString(R.string.mobile_number_changed_header);
      Intrinsics.checkExpressionValueIsNotNull(header, "context.getString(R.stri\u2026le_number_changed_header)");
      String text = context.getString(R.string.mobile_number_changed_text);
      Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026bile_number_changed_text)");
      // Unlike the other show methods, tapping this notification opens FunctionTestStartActivity
      // instead of OverviewActivity.
      PendingIntent pendingIntent = this.createPendingIntent(context, FunctionTestStartActivity.class);
      NotificationData notificationConfiguration = new NotificationData(channelType, icon, header, text, false, true, pendingIntent);
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 81 must stay equal to the one that cancelMobileNumberChanged removes.
      ServiceLocator.instance.getNotificationService().showNotification(context, 81, notification);
   }

   @Override
   public void cancelMobileNumberChanged(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Cancels by ID alone, so it removes whatever is posted under 81; in this class only
      // showMobileNumberChanged uses that ID.
      ServiceLocator.instance.getNotificationService().cancelNotification(context, 81);
   }

   @Override
   public void showAccountInformation(Context context, String header, String text) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      NotificationData notificationConfiguration = new NotificationData(NotificationChannelType.DEFAULT, ACCOUNT_INFO_ICON, header, text, false, true, this.createPendingIntent(context, OverviewActivity.class));
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // Account icon, ID 22.
      ServiceLocator.instance.getNotificationService().showNotification(context, 22, notification);
   }

   @Override
   public void showSensorRegistered(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      NotificationChannelType channelType = NotificationChannelType.DEFAULT;
      int icon = GENERAL_INFO_ICON;
      String header = context.getString(R.string.sensor_registration_header);
      Intrinsics.checkExpressionValueIsNotNull(header, "context.getString(R.stri\u2026nsor_registration_header)");
      String text = context.getString(R.string.sensor_registration_successful);
      Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026_registration_successful)");
      PendingIntent pendingIntent = this.createPendingIntent(context, OverviewActivity.class);
      NotificationData notificationConfiguration = new NotificationData(channelType, icon, header, text, false, true, pendingIntent);
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // Posts under 85, the same ID as showGeneralNotification.
      ServiceLocator.instance.getNotificationService().showNotification(context, 85, notification);
   }

   @Override
   public void showMissingPermission(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      NotificationChannelType channelType = NotificationChannelType.DEFAULT;
      int icon = GENERAL_INFO_ICON;
      String header = context.getString(R.string.notification_missing_permission_header);
      Intrinsics.checkExpressionValueIsNotNull(header, "context.getString(R.stri\u2026issing_permission_header)");
      String text = context.getString(R.string.notification_missing_permission_text);
      Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026_missing_permission_text)");
      PendingIntent pendingIntent = this.createPendingIntent(context, OverviewActivity.class);
      NotificationData notificationConfiguration = new NotificationData(channelType, icon, header, text, false, true, pendingIntent);
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // ID 30.
      ServiceLocator.instance.getNotificationService().showNotification(context, 30, notification);
   }

   @Override
   public Notification buildCallInProgressNotification(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context, and
      // FLAG_ACTIVITY_CLEAR_TASK clears the target's existing task so the screen starts fresh.
      Intent notificationIntent = new Intent(context, FunctionTestCallingActivity.class);
      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      // Built directly with PendingIntent.getActivity and flags 0, so no parent back stack is
      // added the way createPendingIntent adds one.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
      NotificationChannelType channelType = NotificationChannelType.DEFAULT;
      // The same drawable as GENERAL_INFO_ICON, referenced directly instead of through the field.
      int icon = R.drawable.ic_action_notification_general_information;
      String header = context.getString(R.string.function_test_call_in_progress_activity_header);
      Intrinsics.checkExpressionValueIsNotNull(header, "context.getString(R.stri\u2026progress_activity_header)");
      String text = context.getString(R.string.function_test_call_in_progress_activity_information);
      Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.stri\u2026ess_activity_information)");
      // The booleans are true and false here, the reverse of the show methods. The Notification is
      // returned without being posted.
      NotificationData notificationConfiguration = new NotificationData(channelType, icon, header, text, true, false, pendingIntent);
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      Intrinsics.checkExpressionValueIsNotNull(notification, "CoreServices.notificatio\u2026ionConfiguration).build()");
      return notification;
   }

   @Override
   public Notification buildNotification(Context context, NotificationChannelType channelType, String header, String text, int icon, PendingIntent pendingIntent) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(channelType, "channelType");
      Intrinsics.checkParameterIsNotNull(header, "header");
      Intrinsics.checkParameterIsNotNull(text, "text");
      Intrinsics.checkParameterIsNotNull(pendingIntent, "pendingIntent");
      // Uses the caller's channel, icon and PendingIntent as given, with the same reversed
      // booleans as buildCallInProgressNotification.
      NotificationData notificationConfiguration = new NotificationData(channelType, icon, header, text, true, false, pendingIntent);
      // The flags field is assigned right after build, not OR-ed, so any flag the builder set is
      // discarded in favour of the fixed value.
      Notification notification = ServiceLocator.instance.getNotificationService().createNotification(context, notificationConfiguration).build();
      // 98 is FLAG_ONGOING_EVENT | FLAG_NO_CLEAR | FLAG_FOREGROUND_SERVICE.
      notification.flags = 98;
      Intrinsics.checkExpressionValueIsNotNull(notification, "notification");
      return notification;
   }

   static {
      // Runs once when the class loads: it creates the companion and fixes the three icon IDs that
      // the show methods read.
      NotificationServiceCompanion instance = new NotificationServiceCompanion((DefaultConstructorMarker)null);
      companion = instance;
      WARNING_ICON = R.drawable.ic_action_notification_warning;
      GENERAL_INFO_ICON = R.drawable.ic_action_notification_general_information;
      ACCOUNT_INFO_ICON = R.drawable.ic_action_notification_account_information;
   }
}
