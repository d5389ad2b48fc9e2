/*
 * Stands in for the Google Play services app being installed on the phone: the client libraries'
 * availability check (GooglePlayServicesUtilLight.isGooglePlayServicesAvailable, which
 * GooglePlayServicesUtil and GoogleApiAvailability ask) finds it present and up to date.
 */
package de.weltalor.umd.stub.playservices;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GooglePlayServicesUtilLight.class, isInAndroidSdk = false)
public class PlayServicesAvailability {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
