/*
 * Empty package-private class with no members or behavior.
 */
package de.weltalor.umd.env.message;

class PushMessageHelper {
}
