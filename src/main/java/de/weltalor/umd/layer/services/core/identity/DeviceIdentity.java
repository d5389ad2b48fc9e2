/*
 * Contract for device identity data taken from a Context: a built identifier, the SIM id, the
 * phone number and network class, plus placing a test call.
 */
package de.weltalor.umd.layer.services.core.identity;

import android.content.Context;

import de.weltalor.umd.layer.model.phone.PhoneNetworkClass;

import java.io.UnsupportedEncodingException;

public interface DeviceIdentity {
    String buildIdentifier(Context context);

    String getSimId(Context context);

    String getPhoneNumber(Context context);

    PhoneNetworkClass getNetworkClass(Context context);

    void sendTestCall(Context context) throws UnsupportedEncodingException;
}
