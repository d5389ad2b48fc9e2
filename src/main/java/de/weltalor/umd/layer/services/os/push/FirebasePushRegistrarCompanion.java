/*
 * Holds no state; the public constructor ignores its marker argument and only calls the private
 * one.
 */
package de.weltalor.umd.layer.services.os.push;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The Firebase registrar companion.
 */
public final class FirebasePushRegistrarCompanion {
    private FirebasePushRegistrarCompanion() {
    }

    public FirebasePushRegistrarCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
