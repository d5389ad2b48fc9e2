package de.weltalor.umd.layer.app.close;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CloseActivityCompanion {

	/**
	 * Starts CloseActivity in a new, cleared task. NEW_TASK also allows a non-activity context.
	 * The flag values are 67108864, 268435456 and 32768.
	 */
	public final void launch(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intent intent = new Intent(context, CloseActivity.class);
		// CLEAR_TOP, NEW_TASK and CLEAR_TASK
		intent.addFlags(67108864);
		intent.addFlags(268435456);
		intent.addFlags(32768);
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
