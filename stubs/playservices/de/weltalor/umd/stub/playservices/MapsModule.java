/*
 * Stands in for the maps part of the Google Play services app, whose creator MapView and
 * MapsInitializer load from it (com.google.android.gms.maps.internal.zzbz). The creator's map view
 * is an empty view; getMapAsync hands onMapReady (on the main looper, as after loading) a map that
 * takes the app's drawing calls (map type, polygons, markers, circles, lines, camera, marker icons)
 * and draws nothing. A camera update or icon is the call's values; each marker added is kept in
 * markers for the whole run (the JVM), newest last.
 */
package de.weltalor.umd.stub.playservices;

import android.content.Context;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = zzbz.class, isInAndroidSdk = false)
public class MapsModule {

    /** The markers added to the stand-in's maps, newest last. */
    public static final List<MarkerOptions> markers = new ArrayList<>();

    @Implementation
    protected static zze zza(Context context) {
        return delegate(zze.class, context);
    }

    private static <T> T delegate(Class<T> type, Context context) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answer(proxy, method, args, context)));
    }

    private static Object answer(Object proxy, Method method, Object[] args, Context context) {
        switch (method.getName()) {
            case "getView":
                return ObjectWrapper.wrap(new View(context));
            case "getMapAsync":
                IGoogleMapDelegate map = delegate(IGoogleMapDelegate.class, context);
                new Handler(Looper.getMainLooper()).post(() -> onMapReady((zzap) args[0], map));
                return null;
            case "addMarker":
                markers.add((MarkerOptions) args[0]);
                break;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
        }
        Class<?> type = method.getReturnType();
        if (type == IObjectWrapper.class) {
            return ObjectWrapper.wrap(Arrays.asList(args == null ? new Object[0] : args));
        }
        if (IInterface.class.isAssignableFrom(type)) {
            return delegate(type, context);
        }
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    private static void onMapReady(zzap callback, IGoogleMapDelegate map) {
        try {
            callback.zza(map);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
