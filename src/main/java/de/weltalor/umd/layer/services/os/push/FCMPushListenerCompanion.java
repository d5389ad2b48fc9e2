package de.weltalor.umd.layer.services.os.push;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The companion object for the Firebase Cloud Messaging listener.
 */
public final class FCMPushListenerCompanion {
    private FCMPushListenerCompanion() {
    }

    /**
     * The marker argument is ignored; this constructor only calls the private one.
     */
    public FCMPushListenerCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
