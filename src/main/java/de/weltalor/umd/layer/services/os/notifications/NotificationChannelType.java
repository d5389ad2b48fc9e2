/*
 * Names three notification channels, each tied to a fixed string id that getId returns.
 */
package de.weltalor.umd.layer.services.os.notifications;

import android.support.annotation.NonNull;

public enum NotificationChannelType {
	DEFAULT("UMD-Default"),
	SYSTEM_STATE_FOREGROUND("UMD-SystemState-Foreground"),
	SYSTEM_STATE_BACKGROUND("UMD-SystemState-Background");

	private final String id;

	NotificationChannelType(@NonNull String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
