/*
 * Stands in for the Google Play services app's side of a client's service connection (BaseGmsClient,
 * which GoogleApiClient connects for each of its APIs, here LocationServices.API): the app takes the
 * binding and the service is ready, so the client reports connected on its looper, as after the app's
 * answer. The service's calls are FusedLocationService's.
 */
package de.weltalor.umd.stub.playservices;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BaseGmsClient.class, isInAndroidSdk = false)
public class GmsCoreConnection {

    private static final int CONNECTING = 2;

    @RealObject
    protected BaseGmsClient<?> client;
    private volatile int state = BaseGmsClient.CONNECT_STATE_DISCONNECTED;

    @Implementation
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
        state = CONNECTING;
        new Handler(client.getLooper()).post(() -> {
            if (state != CONNECTING) {
                return; // disconnected meanwhile
            }
            state = BaseGmsClient.CONNECT_STATE_CONNECTED;
            progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
            connectionCallbacks().onConnected(null);
        });
    }

    @Implementation
    public boolean isConnected() {
        return state == BaseGmsClient.CONNECT_STATE_CONNECTED;
    }

    @Implementation
    public boolean isConnecting() {
        return state == CONNECTING;
    }

    @Implementation
    public void disconnect() {
        state = BaseGmsClient.CONNECT_STATE_DISCONNECTED;
    }

    /** The callbacks the client was built with (GoogleApiClient's own). */
    private BaseGmsClient.BaseConnectionCallbacks connectionCallbacks() {
        try {
            for (Field field : BaseGmsClient.class.getDeclaredFields()) {
                if (field.getType() == BaseGmsClient.BaseConnectionCallbacks.class) {
                    field.setAccessible(true);
                    return (BaseGmsClient.BaseConnectionCallbacks) field.get(client);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no connection callbacks");
    }
}
