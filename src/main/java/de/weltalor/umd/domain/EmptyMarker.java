package de.weltalor.umd.domain;

/**
 * Empty class without members
 */
class EmptyMarker {
}
