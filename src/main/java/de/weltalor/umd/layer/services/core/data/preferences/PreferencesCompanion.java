/*
 * Stateless holder with no members, constructible from outside only through the marker-taking
 * constructor.
 */
package de.weltalor.umd.layer.services.core.data.preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PreferencesCompanion {

    private PreferencesCompanion() {
    }

    public PreferencesCompanion(DefaultConstructorMarker constructorMarker) {
        this();
    }
}
