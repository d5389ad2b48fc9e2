/*
 * Runnable that fills the owner's socketFactory field while holding the owner's lock, and does
 * nothing if the field is already set.
 */
package de.weltalor.umd.ssl;

import android.content.Context;

import de.weltalor.umd.activity.helper.DeviceHelper;

class SslSocketFactoryInitializer implements Runnable {
    final SslSocketFactoryHolder owner;
    final Context context;

    SslSocketFactoryInitializer(final SslSocketFactoryHolder owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        this.owner.lock.lock();
        try {
            // Checking again under the lock stops a background run and an on-demand run from both
            // creating a factory.
            if (this.owner.socketFactory == null) {
                this.owner.socketFactory = DeviceHelper.createLenientSslFactory(this.context);
            }
        } finally {
            this.owner.lock.unlock();
        }
    }
}
