/*
 * Stateless holder whose public marker-taking constructor just delegates to the private
 * no-argument constructor.
 */
package de.weltalor.umd.layer.services.os.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NetworkCompanion {
	private NetworkCompanion() {
		// private constructor
	}

	public NetworkCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
