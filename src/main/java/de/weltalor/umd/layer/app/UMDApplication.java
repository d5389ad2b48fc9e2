/*
 * Application subclass that runs once per process start. It keeps the application context in a
 * static soft reference, initialises Firebase and then the ServiceLocator. It also holds a
 * process-wide active flag, which the companion's markActive and markInactive toggle. Its static
 * members are reached through one companion instance, exposed under two field names.
 */
package de.weltalor.umd.layer.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;

import de.weltalor.umd.layer.services.core.ServiceLocator;

import java.lang.ref.SoftReference;

import kotlin.jvm.internal.Intrinsics;

public final class UMDApplication extends MultiDexApplication {

	/**
	 * Null until onCreate runs, and getAppContext throws instead of returning null before then.
	 * The collector may clear a soft reference, so its get can still return null.
	 */
	public static transient SoftReference appContext;

	/**
	 * Volatile so that a write from one thread is seen by reads on other threads.
	 */
	private static volatile boolean active = false;

	/**
	 * Provides static access methods.
	 */
	public static final UMDApplicationCompanion companion = new UMDApplicationCompanion(null);
	public static final UMDApplicationCompanion Companion = companion;

	public static final SoftReference getAppContext() {
		SoftReference sr = appContext;
		if (sr == null) Intrinsics.throwUninitializedPropertyAccessException("appContext");
		return sr;
	}

	public static final void setActive(boolean active) {
		UMDApplication.active = active;
	}

	public static final boolean isActive() {
		return active;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so it is already set when Firebase and the service locator are initialised
		// below.
		appContext = new SoftReference(getApplicationContext());
		FirebaseApp.initializeApp(getApplicationContext());
		ServiceLocator serviceLocator = ServiceLocator.instance;
		Context applicationContext = getApplicationContext();
		Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
		serviceLocator.init(applicationContext);
	}
}
