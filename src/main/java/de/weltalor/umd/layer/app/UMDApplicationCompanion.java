/*
 * Forwards calls to the static members of UMDApplication: reading the context reference and the
 * active flag. Its setter is private, so markActive and markInactive are the only way to change
 * the flag from here.
 */
package de.weltalor.umd.layer.app;

import java.lang.ref.SoftReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UMDApplicationCompanion {

	private UMDApplicationCompanion() {
	}

	public UMDApplicationCompanion(DefaultConstructorMarker marker) {
		this();
	}

	public final SoftReference getAppContext() {
		return UMDApplication.getAppContext();
	}

	private final void setActive(boolean active) {
		UMDApplication.setActive(active);
	}

	public final boolean isActive() {
		return UMDApplication.isActive();
	}

	public final void markActive() {
		((UMDApplicationCompanion)this).setActive(true);
	}

	public final void markInactive() {
		((UMDApplicationCompanion)this).setActive(false);
	}
}
