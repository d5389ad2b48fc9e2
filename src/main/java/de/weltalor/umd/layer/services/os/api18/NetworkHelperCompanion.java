/*
 * Stateless holder whose public marker-taking constructor only delegates to the private
 * no-argument constructor.
 */
package de.weltalor.umd.layer.services.os.api18;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NetworkHelperCompanion {

	private NetworkHelperCompanion () {
		// private constructor
	}

	public NetworkHelperCompanion(DefaultConstructorMarker marker) {
		this();
	}
}
