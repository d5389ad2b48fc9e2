/*
 * Click handler for a drawer item. It starts the activity of the given Kotlin class from the
 * owning drawer activity, converting the KClass to a Java class for the intent. The clicked view
 * is ignored, and every click returns false.
 */
package de.weltalor.umd.layer.app.ui;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KClass;

final class NavDrawerItemClickListener extends Lambda<Boolean> implements Function1<View, Boolean> {
	final AbstractNavDrawerActivity activity;
	final KClass activityClass;

	@Override
	public Boolean invoke(View view) {
		return onItemClick(view);
	}

	public final boolean onItemClick(View it) {
		AbstractNavDrawerActivity activity = this.activity;
		activity.startActivity(new Intent(activity, JvmClassMappingKt.getJavaClass(this.activityClass)));
		return false;
	}

	NavDrawerItemClickListener(AbstractNavDrawerActivity activity, KClass activityClass) {
		// Arity 1: one argument, the clicked view.
		super(1);
		this.activity = activity;
		this.activityClass = activityClass;
	}
}
