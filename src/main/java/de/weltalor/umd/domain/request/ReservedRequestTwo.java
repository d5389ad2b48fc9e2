/*
 * Empty package-private class with no members or behavior.
 */
package de.weltalor.umd.domain.request;

class ReservedRequestTwo {
	
}
