package de.weltalor.umd.statehandler;

class StateHandlerSentinel {
    // leere Klasse
}
