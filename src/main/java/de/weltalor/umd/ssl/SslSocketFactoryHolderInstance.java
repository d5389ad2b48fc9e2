/*
 * Holds the single SslSocketFactoryHolder, created on first access to this class.
 */
package de.weltalor.umd.ssl;

final class SslSocketFactoryHolderInstance {
    public static final SslSocketFactoryHolder instance = new SslSocketFactoryHolder();
}
