/*
 * Declares connection control for the Play Services fused location provider and the registration
 * of location updates. Both requesting and removing updates come in a listener variant and a
 * PendingIntent variant.
 */
package de.weltalor.umd.env.control;

import android.app.PendingIntent;

import com.google.android.gms.location.LocationRequest;

public interface FusedLocationControl {

    void connect();
    void disconnect();

    boolean isConnected();
    boolean isConnecting();

    void requestUpdates(LocationRequest request, com.google.android.gms.location.LocationListener listener);
    void requestPendingUpdates(LocationRequest request, PendingIntent intent);

    void removeUpdates(com.google.android.gms.location.LocationListener listener);
    void removePendingUpdates(PendingIntent intent);
}
