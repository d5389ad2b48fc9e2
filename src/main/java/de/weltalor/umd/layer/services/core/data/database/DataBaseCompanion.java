package de.weltalor.umd.layer.services.core.data.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A class containing static values and methods of the {@link DataBase} class.
 */
public final class DataBaseCompanion {
	/**
	 * This class cannot be instantiated.
	 */
	private DataBaseCompanion() {
	}

	/**
	 * The only non-private constructor; the marker argument is ignored and DataBase passes null.
	 */
	public DataBaseCompanion(final DefaultConstructorMarker marker) {
		this();
	}
}
