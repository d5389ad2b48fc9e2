/*
 * Serializable value that holds a scan delay in milliseconds and the reason for it. Instances are
 * made through the companion, which passes null for the ignored marker argument.
 */
package de.weltalor.umd.layer.services.core.bluetooth.scan.delay;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScanDelayRequest implements Serializable {

    /**
     * The shared companion, which builds the delay bundle.
     */
    public static final ScanDelayRequestCompanion COMPANION = new ScanDelayRequestCompanion(null);
    private final int delayMillis;
    private final BluetoothScanDelayType type;

    /**
     * Private, so the only way in from outside is the marker constructor.
     */
    private ScanDelayRequest(int delayMillis, BluetoothScanDelayType type) {
        this.delayMillis = delayMillis;
        this.type = type;
    }

    public ScanDelayRequest(int delayMillis, BluetoothScanDelayType type, DefaultConstructorMarker marker) {
        this(delayMillis, type);
    }

    public final int getDelayMillis() {
        return this.delayMillis;
    }

    public final BluetoothScanDelayType getType() {
        return this.type;
    }
}
