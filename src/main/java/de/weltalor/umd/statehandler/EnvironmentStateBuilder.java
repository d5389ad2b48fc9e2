/*
 * Fluent builder whose setters return the builder itself. build wraps that same builder, so later
 * setter calls change snapshots already built from it.
 */
package de.weltalor.umd.statehandler;

import android.content.Context;

public class EnvironmentStateBuilder {
	Context context;
	EnvironmentStateEvent event;
	@SuppressWarnings("unused")
	private EnvironmentStateType type;

	public EnvironmentStateBuilder withContext(Context context) {
		this.context = context;
		return this;
	}

	public EnvironmentStateBuilder withEvent(EnvironmentStateEvent event) {
		this.event = event;
		return this;
	}

	public EnvironmentStateBuilder withType(EnvironmentStateType type) {
		this.type = type;
		return this;
	}

	/**
	 * Hands over the builder itself rather than copied values.
	 */
	public EnvironmentStateSnapshot build() {
		return new EnvironmentStateSnapshot(this);
	}

}
