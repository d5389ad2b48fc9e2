package de.weltalor.umd.statehandler;

/**
 * Overall app state derived by EnvironmentStateMachine.stateFromBits. getIndex() is the position in
 * the machine's icon, title and explanation arrays; UNKNOWN has no entry there.
 */
public enum EnvironmentStateType {
    ACTIVE(0),
    LIMITED(1),
    MANUAL(2),
    INACTIVE(3),
    DEACTIVATED(4),
    MANUAL_NEW_APP_VERSION(5),
    DEACTIVATED_NEW_APP_VERSION(6),
    UNKNOWN(-1);

    private final int index;

    EnvironmentStateType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
