/*
 * Empty holder for StartActivity; the public constructor ignores its marker argument.
 */
package de.weltalor.umd.layer.app.start;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityCompanion {

	private StartActivityCompanion() {
	}

	public StartActivityCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
