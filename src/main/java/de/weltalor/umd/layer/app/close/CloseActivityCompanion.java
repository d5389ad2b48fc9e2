/*
 * Starts CloseActivity; launch and start do the same. The intent clears the task, so CloseActivity
 * becomes the only activity in it and then finishes itself, leaving none of the app's screens
 * open. A null context throws at the parameter check before any intent is built.
 */
package de.weltalor.umd.layer.app.close;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CloseActivityCompanion {

	/**
	 * Starts CloseActivity in a new, cleared task. NEW_TASK also allows a non-activity context.
	 */
	public final void launch(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intent intent = new Intent(context, CloseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public final void start(Context context) {
		launch(context);
	}

	private CloseActivityCompanion() {
	}

	public CloseActivityCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
