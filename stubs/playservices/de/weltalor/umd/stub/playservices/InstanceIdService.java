/*
 * Stands in for the instance-ID service of the Google Play services app, which firebase-iid's request
 * class (com.google.firebase.iid.zzao, FirebaseInstanceId's way to the app) asks for a push token.
 * A token is made once for each install (the instance ID the request names as "appid", which the
 * library makes from the install's own key pair) and kept: the same install gets the same token.
 */
package de.weltalor.umd.stub.playservices;

import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.firebase.iid.zzao", isInAndroidSdk = false)
public class InstanceIdService {

    private static final Map<String, String> tokens = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    @Implementation
    protected Bundle zza(Bundle request) {
        Bundle answer = new Bundle();
        synchronized (tokens) {
            answer.putString("registration_id", tokens.computeIfAbsent(request.getString("appid"), InstanceIdService::newToken));
        }
        return answer;
    }

    private static String newToken(String instanceId) {
        byte[] bytes = new byte[96];
        random.nextBytes(bytes);
        return instanceId + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
