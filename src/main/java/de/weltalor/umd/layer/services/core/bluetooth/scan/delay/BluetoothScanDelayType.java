package de.weltalor.umd.layer.services.core.bluetooth.scan.delay;

/**
 * Why the sensor scan is delayed; ScanDelayRequestCompanion gives each its delay.
 */
public enum BluetoothScanDelayType {
    PARALLEL_RUNNING_APPLICATION(1),
    FIRST_GUEST_CONNECT_DENIED(2),
    INVALID_SENSOR_RETURN_CODE(3);

    private final int id;

    BluetoothScanDelayType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
