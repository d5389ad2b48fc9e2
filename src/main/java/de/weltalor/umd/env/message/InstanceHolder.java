/*
 * Holds the PushMessageProcessor singleton, created on first getInstance call.
 */
package de.weltalor.umd.env.message;

final class InstanceHolder {

    public final static PushMessageProcessor INSTANCE = new PushMessageProcessor();
}
