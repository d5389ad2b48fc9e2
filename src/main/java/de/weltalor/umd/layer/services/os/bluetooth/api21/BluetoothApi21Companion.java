/*
 * Stateless type, instantiated with a null marker as the static Companion field of
 * BluetoothApi21Service.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api21;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BluetoothApi21Companion {

	private BluetoothApi21Companion() {
		// private constructor
	}

	public BluetoothApi21Companion(DefaultConstructorMarker marker) {
		this();
	}
}
