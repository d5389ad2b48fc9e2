/*
 * Read-only view of a builder's event and context. It reads the builder fields on each call, not
 * when it is created.
 */
package de.weltalor.umd.statehandler;

import android.content.Context;

public class EnvironmentStateSnapshot implements EnvironmentStateData {

	private final EnvironmentStateBuilder builder;

	/**
	 * Package-private, so snapshots are created through EnvironmentStateBuilder.build.
	 */
	EnvironmentStateSnapshot(EnvironmentStateBuilder builder) {
		this.builder = builder;
	}

	@Override
	public EnvironmentStateEvent getEvent() {
		return builder.event;
	}

	/**
	 * @return the context
	 */
	@SuppressWarnings("unused")
	public Context getContext() {
		return builder.context;
	}
}
