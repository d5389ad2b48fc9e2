/*
 * Abstract common base of the event requests, holding three shared Short constants with the values
 * 1, 2 and 3.
 */
package de.weltalor.umd.domain.request;

/**
 * Common base of the event requests.
 */
public abstract class EventRequestBase
{
    final protected static Short KIND_ONE = Short.valueOf((short) 1);

    final protected static Short KIND_TWO = Short.valueOf((short) 2);

    final protected static Short KIND_THREE = Short.valueOf((short) 3);
}
