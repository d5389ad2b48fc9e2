package de.weltalor.umd.layer.services.core.network;

import android.content.Context;

import de.weltalor.umd.R;

/**
 * The one setting for the backend's address: the string resource backend_base_url (this machine),
 * which the system property umd.backend.url overrides. The uri_* resources hold paths below it.
 */
public final class BackendAddress {

    private BackendAddress() {
    }

    /**
     * @param context a context to read the resource
     * @param path an endpoint path such as the text of R.string.uri_get_push_messages
     * @return the endpoint's full URL
     */
    public static String resolve(Context context, String path) {
        return System.getProperty("umd.backend.url", context.getString(R.string.backend_base_url)) + path;
    }
}
