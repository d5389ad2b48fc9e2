/*
 * Immutable value object that carries what is needed to build one notification: the channel type,
 * icon, header and content text, the auto-cancel and ongoing flags, and the tap action. The
 * constructor sets every field and the getters only return them.
 * NotificationService.buildNotification takes it as input.
 */
package de.weltalor.umd.layer.services.os.notifications;

import android.app.PendingIntent;
import android.support.annotation.NonNull;

public final class NotificationData {

	private final NotificationChannelType channelType;
	/**
	 * A drawable resource id, stored as given with no validation.
	 */
	private final int smallIconRes;
	private final String headerText;
	private final String contentText;
	private final boolean autoCancel;
	private final boolean ongoing;
	private final PendingIntent contentIntent;

	public NotificationData(@NonNull NotificationChannelType channelType,
							int smallIconRes,
							@NonNull String headerText,
							@NonNull String contentText,
							boolean autoCancel,
							boolean ongoing,
							PendingIntent contentIntent) {
		this.channelType = channelType;
		this.smallIconRes = smallIconRes;
		this.headerText = headerText;
		this.contentText = contentText;
		this.autoCancel = autoCancel;
		this.ongoing = ongoing;
		this.contentIntent = contentIntent;
	}

	@NonNull
	public NotificationChannelType getChannelType() {
		return channelType;
	}

	public int getSmallIconRes() {
		return smallIconRes;
	}

	@NonNull
	public String getHeaderText() {
		return headerText;
	}

	@NonNull
	public String getContentText() {
		return contentText;
	}

	public boolean isAutoCancel() {
		return autoCancel;
	}

	public boolean isOngoing() {
		return ongoing;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}
}
