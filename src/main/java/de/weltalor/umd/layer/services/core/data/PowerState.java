package de.weltalor.umd.layer.services.core.data;

/**
 * The app's start state as AppStartManager sets it (1 once the background start has run).
 */
public final class PowerState {

    static final PowerState INSTANCE = new PowerState();

    private volatile long state;

    public void setState(long state) {
        this.state = state;
    }
}
