package de.weltalor.umd.layer.services.os.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import de.weltalor.umd.layer.services.core.account.StringCallback;

/**
 * The Firebase registrar implementation.
 */
public final class FirebasePushRegistrar implements PushRegistrar {

    public static final FirebasePushRegistrarCompanion Companion = new FirebasePushRegistrarCompanion(null);

    /**
     * Context and projectNumber are not used. The token comes from the default FirebaseInstanceId
     * instance and reaches the callback asynchronously.
     */
    @Override
    public void requestRegistrationId(Context context, String projectNumber, StringCallback callback) {
        final FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();

        // try to get the push token; on failure the callback receives an empty string
        firebaseInstanceId
                .getInstanceId()
                .addOnCompleteListener(new RegistrationTokenCallback(callback));
    }
}
