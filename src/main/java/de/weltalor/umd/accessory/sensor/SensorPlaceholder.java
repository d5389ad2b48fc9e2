/*
 * Declares an empty package-private class with no members.
 */
package de.weltalor.umd.accessory.sensor;

class SensorPlaceholder {}
