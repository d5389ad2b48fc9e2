/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.weltalor.umd.emergency;

class EmergencyMarker {
}
