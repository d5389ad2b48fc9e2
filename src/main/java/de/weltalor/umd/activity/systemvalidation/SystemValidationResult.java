package de.weltalor.umd.activity.systemvalidation;

/**
 * Enumeration of the available result values for SystemTest instances.
 */

public enum SystemValidationResult {
    VALID,
    INVALID,
    /**
     * Initial value of every BaseSystemTest until its first evaluation completes.
     */
    INVESTIGATION,
    UNKNOWN,
    UPDATE_REQUIRED
}
