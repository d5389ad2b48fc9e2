package de.weltalor.umd.statehandler;

/**
 * Has no members and holds no state or behaviour.
 */
class StateHandlerMarker {
    // leere Klasse
}
