/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package de.weltalor.umd.env;

class EnvironmentStub {
}
