/*
 * Declares a single check of whether some capability is available for a given context.
 */
package de.weltalor.umd.env.control;

import android.content.Context;

public interface AvailabilityChecker {

    boolean isAvailable(Context context);
}
