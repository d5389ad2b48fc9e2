/*
 * Lazily creates one shared SSLSocketFactory, either on demand or in the background.
 * getSocketFactory builds it on the calling thread when it is missing, while initAsync starts a
 * new thread. Both paths go through SslSocketFactoryInitializer, which takes the same lock and
 * checks the field again.
 */
package de.weltalor.umd.ssl;

import android.content.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SslSocketFactoryHolder {
    volatile SSLSocketFactory socketFactory;
    final Lock lock = new ReentrantLock();

    SslSocketFactoryHolder() {
        // nothing to do here.
    }

    public static SslSocketFactoryHolder getInstance() {
        return SslSocketFactoryHolderInstance.instance;
    }

    public SSLSocketFactory getSocketFactory(Context context) {
        this.lock.lock();
        try {
            if (this.socketFactory == null) {
                // wait=false runs the initializer on this thread. The lock is reentrant, so the
                // initializer taking it again does not block.
                initialize(context, false);
            }
            return this.socketFactory;
        } finally {
            this.lock.unlock();
        }
    }

    public void initAsync(Context context) {
        initialize(context, true);
    }

    private void initialize(Context context, boolean wait) {
        // With a null context nothing is created, and getSocketFactory then returns null.
        if (context != null && this.socketFactory == null) {
            Thread initializer = new Thread(new SslSocketFactoryInitializer(this, context));
            // wait=true starts a new thread and returns at once, while wait=false calls run
            // directly on the current thread.
            if (wait) {
                initializer.start();
            } else {
                initializer.run();
            }
        }
    }
}
