/*
 * Forwards connection calls to a GoogleApiClient supplied by the caller. Update requests and
 * removals go to LocationServices.FusedLocationApi using that same client. The client is never
 * created here. A null client turns every call into a no-op and makes both status checks return
 * false.
 */
package de.weltalor.umd.env.control;

import android.app.PendingIntent;

import com.google.android.gms.location.LocationRequest;

public class FusedLocationControlImpl implements FusedLocationControl {

    /**
     * Held exactly as given and may be null; every method tests it before use.
     */
    private final com.google.android.gms.common.api.GoogleApiClient apiClient;

    public FusedLocationControlImpl(com.google.android.gms.common.api.GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void connect() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void disconnect() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        // A null client counts as neither connected nor connecting, so polling never throws.
        return apiClient != null && apiClient.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return apiClient != null && apiClient.isConnecting();
    }

    @Override
    public void requestUpdates(LocationRequest request, com.google.android.gms.location.LocationListener listener) {
        if (apiClient != null) {
            // Goes through the shared client, so the client must be connected before updates can
            // be registered.
            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, listener);
        }
    }

    @Override
    public void requestPendingUpdates(LocationRequest request, PendingIntent intent) {
        if (apiClient != null) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, intent);
        }
    }

    @Override
    public void removeUpdates(com.google.android.gms.location.LocationListener listener) {
        if (apiClient != null) {
            // Removal has to pass the same listener instance that was registered for those updates
            // to stop; the PendingIntent variant below works the same way.
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, listener);
        }
    }

    @Override
    public void removePendingUpdates(PendingIntent intent) {
        if (apiClient != null) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, intent);
        }
    }
}
