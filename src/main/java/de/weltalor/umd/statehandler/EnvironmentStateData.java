package de.weltalor.umd.statehandler;

/**
 * What a state machine Message carries in msg.obj, as the UI reads it.
 */
public interface EnvironmentStateData {

    EnvironmentStateEvent getEvent();
}
