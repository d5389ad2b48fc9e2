/*
 * Declares the telephony queries the app uses: SIM state, phone state listening, device id and
 * cell information.
 */
package de.weltalor.umd.env.control;

import android.telephony.PhoneStateListener;

import java.util.List;

public interface TelephonyControl {

    int getSimState();

    void listen(PhoneStateListener listener, int events);

    String getDeviceId();

    List getAllCellInfo();
}
