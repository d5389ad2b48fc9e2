/*
 * Stands in for the fused location provider of the Google Play services app, which the location
 * client (com.google.android.gms.internal.location.zzaz, behind LocationServices.FusedLocationApi and
 * GoogleApiClient) asks for updates. Its fixes are the phone's own: each request listens to the
 * passive provider of the phone's LocationManager, which hears every fix the phone's providers give,
 * and hands each fix to the request's listener (on the listener's looper) or sends it with the
 * request's PendingIntent (extra FusedLocationProviderApi.KEY_LOCATION_CHANGED), until removed.
 */
package de.weltalor.umd.stub.playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzaz", isInAndroidSdk = false)
public class FusedLocationService extends GmsCoreConnection {

    private final Map<Object, android.location.LocationListener> requests = new HashMap<>();

    @Implementation
    public void zza(LocationRequest request, ListenerHolder<LocationListener> holder, zzaj result) {
        request(request, holder.getListenerKey(), fix -> holder.notifyListener(new ListenerHolder.Notifier<LocationListener>() {
            @Override
            public void notifyListener(LocationListener listener) {
                listener.onLocationChanged(fix);
            }

            @Override
            public void onNotifyListenerFailed() {
            }
        }));
    }

    @Implementation
    public void zza(LocationRequest request, PendingIntent intent, zzaj result) {
        request(request, intent, fix -> {
            try {
                intent.send(client.getContext(), 0, new Intent().putExtra(FusedLocationProviderApi.KEY_LOCATION_CHANGED, fix));
            } catch (PendingIntent.CanceledException e) {
                remove(intent);
            }
        });
    }

    @Implementation
    public void zza(ListenerHolder.ListenerKey<LocationListener> key, zzaj result) {
        remove(key);
    }

    @Implementation
    public void zza(PendingIntent intent, zzaj result) {
        remove(intent);
    }

    private void request(LocationRequest request, Object key, android.location.LocationListener delivery) {
        remove(key);
        requests.put(key, delivery);
        locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getFastestInterval(),
                request.getSmallestDisplacement(), delivery, Looper.getMainLooper());
    }

    private void remove(Object key) {
        android.location.LocationListener delivery = requests.remove(key);
        if (delivery != null) {
            locationManager().removeUpdates(delivery);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
