/*
 * Apache SSLSocketFactory subclass that creates sockets from a supplied SSLContext instead of the
 * one the superclass builds. A layered socket is checked against the host with the factory's
 * hostname verifier before it is returned. The no-argument createSocket returns an unconnected
 * socket without that check.
 */
package de.weltalor.umd.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * The constructor replaces this TLS context. SSLContext.getInstance can still throw
     * NoSuchAlgorithmException here, which the constructor declares.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(SSLContext context) throws NoSuchAlgorithmException,
            UnrecoverableKeyException, KeyManagementException, KeyStoreException {
        super((KeyStore) null);
        this.sslContext = context;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoclose)
            throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket,
                host, port, autoclose);
        // verify throws an IOException when the host does not match, so the socket is returned
        // only after a passing check.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }
}
