/*
 * Declares a package-private class with no fields or methods.
 */
package de.weltalor.umd.vo;

class EmptyHolder {
}
