/*
 * Declares an empty package-private class with no members or behaviour.
 */
package de.weltalor.umd.data.db;

class UmdDbPlaceholder {}
