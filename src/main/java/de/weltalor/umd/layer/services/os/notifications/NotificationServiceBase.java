package de.weltalor.umd.layer.services.os.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Base class to encapsulate specific notification implementations.
 *
 */
public abstract class NotificationServiceBase implements NotificationService {


	/**
	 * A new manager is obtained on each call, so this class holds no Context.
	 */
	private NotificationManagerCompat getNotificationManager(Context context) {
		return NotificationManagerCompat.from(context);
	}

	/**
	 * Shows the given notification.
	 *
	 * @param context          the context
	 * @param notificationId   an id to update my be updated later on
	 * @param notification     the notification to show
	 */
	@Override
	public void showNotification(@NonNull Context context, int notificationId, @NonNull Notification notification) {
		// Posting again with the same id replaces the visible notification instead of adding a
		// second one.
		getNotificationManager(context).notify(notificationId, notification);
	}

	/**
	 * Cancels a notification.
	 *
	 * @param context         the context
	 * @param notificationId  a pending notification with this id should be canceled
	 */
	@Override
	public void cancelNotification(@NonNull Context context, int notificationId) {
		// Has no effect when nothing with this id is showing.
		getNotificationManager(context).cancel(notificationId);
	}
}
