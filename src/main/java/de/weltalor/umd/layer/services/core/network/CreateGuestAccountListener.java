/*
 * Handles a successful guest-account creation response from Volley. It logs the JSON, maps it with
 * Gson to GuestAccountCredentials and hands it, together with the original request, to the
 * callback. Failures for the same request go to a separate error listener.
 */
package de.weltalor.umd.layer.services.core.network;

import com.android.volley.Response;
import com.google.gson.Gson;

import de.weltalor.umd.layer.model.network.request.CreateGuestAccountRequest;
import de.weltalor.umd.layer.model.network.response.GuestAccountCredentials;
import de.weltalor.umd.layer.services.core.callbacks.CreateGuestAccountCallback;
import de.weltalor.umd.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateGuestAccountListener implements Response.Listener<JSONObject> {

    final CreateGuestAccountRequest request;
    final CreateGuestAccountCallback callback;

    CreateGuestAccountListener(CreateGuestAccountRequest createGuestAccountRequest, CreateGuestAccountCallback callback) {
        this.request = createGuestAccountRequest;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject object) {
        try {
            // toString(4) pretty-prints with a four-space indent and is the call that can throw
            // the checked JSONException.
            LogUtils.logVerbose("NetworkCoreService", this.request.getRequestType() + "\n" + object.toString(4));
            GuestAccountCredentials createUserAccountResponse = new Gson().fromJson(object.toString(), GuestAccountCredentials.class);
            this.callback.handle(this.request, createUserAccountResponse);
        } catch (JSONException exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows the checked exception unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception propagates unwrapped while
        // the compiler treats it as unchecked.
        throw (T) thrown;
    }
}
