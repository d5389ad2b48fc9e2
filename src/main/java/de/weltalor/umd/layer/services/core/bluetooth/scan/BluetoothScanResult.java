/*
 * Immutable value pairing a Bluetooth device found by a scan with an optional account id and a
 * reconnect flag. equals, hashCode and toString all use the same three fields, so two results
 * match only when device, account id and flag all agree.
 */
package de.weltalor.umd.layer.services.core.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

/**
 * Combination of Bluetooth device and account ID.
 */
public final class BluetoothScanResult {

    /**
     * The Bluetooth device found during scan.
     */
    private final BluetoothDevice bluetoothDevice;

    /**
     * Optional user account ID. May be <code>null</code>.
     */
    private final Integer userAccountId;

    /**
     * Indicates a reconnect of the device.
     */
    private final boolean reconnect;

    public BluetoothScanResult(BluetoothDevice bluetoothDevice,
            Integer userAccountId,
            boolean isReconnect) {
        // A null device is rejected here with an exception, so every instance holds a device.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bluetoothDevice, "bluetoothDevice");

        this.bluetoothDevice = bluetoothDevice;
        this.userAccountId = userAccountId;
        this.reconnect = isReconnect;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public Integer getUserAccountId() {
        return userAccountId;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // areEqual treats two null account ids as equal.
            if (other instanceof BluetoothScanResult
                    && kotlin.jvm.internal.Intrinsics.areEqual(bluetoothDevice, ((BluetoothScanResult) other).bluetoothDevice)
                    && kotlin.jvm.internal.Intrinsics.areEqual(userAccountId, ((BluetoothScanResult) other).userAccountId)
                    && reconnect == ((BluetoothScanResult) other).reconnect) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hash is (device*31 + accountId)*31 + flag; for device hash 1, account id 2 and reconnect
        // true that gives (31+2)*31+1 = 1024.
        return (((((bluetoothDevice != null ? bluetoothDevice.hashCode() : 0) * 31)
                + (userAccountId != null ? userAccountId.hashCode() : 0)) * 31)
                + (reconnect ? 1 : 0));
    }

    @Override
    public String toString() {
        return "BluetoothScanResult(bluetoothDevice=" + this.bluetoothDevice
                + ", userAccountID=" + this.userAccountId + ", isReconnect="
                + this.reconnect + ")";
    }
}
