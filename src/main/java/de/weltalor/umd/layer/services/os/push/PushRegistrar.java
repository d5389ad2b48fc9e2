package de.weltalor.umd.layer.services.os.push;

import android.content.Context;

import de.weltalor.umd.layer.services.core.account.StringCallback;

/**
 * The mechanism that registers the app to the specific push notification provider.
 */
public interface PushRegistrar {

    /**
     * Requests a registration id.
     * @param context The context.
     * @param projectNumber The gcm project number.
     * @param callback The callback that will receive the new push identifier.
     */
    void requestRegistrationId(Context context, String projectNumber, StringCallback callback);
}
