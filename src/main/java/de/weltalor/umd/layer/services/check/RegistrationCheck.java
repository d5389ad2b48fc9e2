package de.weltalor.umd.layer.services.check;

import android.content.Context;

/**
 * Interface for registration checks.
 */
public interface RegistrationCheck {

    /**
     * Sub classes decide, if registration should be performed with given context.
     * @param context Your usual Application {@link android.content.Context}
     */
    boolean shouldRegister(Context context);
}
