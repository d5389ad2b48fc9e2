/*
 * Factory that packs a ScanDelayRequest into an Android Bundle under the key "scanDelayRequest",
 * with a fixed delay for each delay type.
 */
package de.weltalor.umd.layer.services.core.bluetooth.scan.delay;

import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScanDelayRequestCompanion {
    private ScanDelayRequestCompanion() {
    }

    public ScanDelayRequestCompanion(DefaultConstructorMarker marker) {
        this();
    }

    // builds a bundle holding the delay request matching the given type
    public final Bundle createDelayBundle(BluetoothScanDelayType type) {
        Bundle b = new Bundle();
        // A null type throws NullPointerException here, and a type that is not listed leaves the
        // bundle empty.
        switch (type) {
            case PARALLEL_RUNNING_APPLICATION:
                // 300000 ms is five minutes of waiting while another application is using the
                // sensor.
                b.putSerializable("scanDelayRequest", new ScanDelayRequest(300000, type, null));
                break;
            case FIRST_GUEST_CONNECT_DENIED:
                // 10000 ms, the shortest delay, after a first guest connect was denied.
                b.putSerializable("scanDelayRequest", new ScanDelayRequest(10000, type, null));
                break;
            case INVALID_SENSOR_RETURN_CODE:
                // 30000 ms, the delay after an invalid sensor return code.
                b.putSerializable("scanDelayRequest", new ScanDelayRequest(30000, type, null));
                break;
        }
        return b;
    }
}
