package de.weltalor.umd.statehandler;

/**
 * Lazy-berried-Mechanismus, der ohne Thread-sichernde Konstrukte auskommt!
 *
 */
class EnvironmentStateMachineHolder {

    /**
     * Created on first access to this class. JVM class initialization guarantees exactly one
     * instance without locking.
     */
    public static final EnvironmentStateMachine INSTANCE = new EnvironmentStateMachine();

}
