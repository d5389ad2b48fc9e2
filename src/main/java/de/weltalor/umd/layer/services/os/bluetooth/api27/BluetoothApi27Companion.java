/*
 * Stateless type, instantiated with a null marker as the static Companion field of
 * BluetoothApi27Service.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api27;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BluetoothApi27Companion {

	private BluetoothApi27Companion() {
		// private constructor
	}

	public BluetoothApi27Companion(DefaultConstructorMarker marker) {
		this();
	}
}
