/*
 * Empty holder type whose public constructor ignores its DefaultConstructorMarker and delegates to
 * the private one.
 */
package de.weltalor.umd.layer.services.os.api26;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NetworkInfoCompanion {

	private NetworkInfoCompanion() {
	}

	public NetworkInfoCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
