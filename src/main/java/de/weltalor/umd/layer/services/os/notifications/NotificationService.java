package de.weltalor.umd.layer.services.os.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

/**
 * buildNotification returns a builder, while showNotification takes a built Notification. Callers
 * call build() in between and can adjust the builder there.
 */
public interface NotificationService {

	/**
	 * Shows the given notification.
	 *
	 * @param context          the context
	 * @param notificationId   an id to update my be updated later on
	 * @param notification     the notification to show
	 */
	void showNotification(@NonNull Context context, int notificationId, @NonNull Notification notification);


	/**
	 * Cancels a notification.
	 *
	 * @param context         the context
	 * @param notificationId  a pending notification with this id should be canceled
	 */
	void cancelNotification(@NonNull Context context, int notificationId);


	/**
	 * Creates the appropriate notification for this platform.
	 *
	 * @param context          the context
	 * @param notificationData the data required for the notification to show
	 * @return Returns a notification for the given data.
	 */
	NotificationCompat.Builder buildNotification(@NonNull Context context, @NonNull NotificationData notificationData);
}
