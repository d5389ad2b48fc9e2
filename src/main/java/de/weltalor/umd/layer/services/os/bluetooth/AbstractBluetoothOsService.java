/*
 * Shared base for the SDK-specific Bluetooth services. It resolves the default adapter, reports
 * and changes adapter state, opens profile proxies, and turns raw scan data into
 * BluetoothDeviceInfo. Each method that goes through getAdapter wraps the call in a try block, so
 * a failure is logged and becomes a neutral result such as false or Integer.MIN_VALUE instead of
 * being thrown. Subclasses store their listener with setScanCallback before starting a scan and
 * read it back with getScanCallback when results arrive.
 */
package de.weltalor.umd.layer.services.os.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import de.weltalor.umd.layer.services.core.bluetooth.scan.ScanResultListener;
import de.weltalor.umd.util.LogUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractBluetoothOsService implements BluetoothOsService {
    public static final BluetoothServiceCompanion companion = new BluetoothServiceCompanion(null);
    private ScanResultListener scanCallback;
    private BluetoothAdapter bluetoothAdapter;

    public AbstractBluetoothOsService() {
        // Construction throws IllegalStateException when there is no default adapter, so no
        // subclass can be built in that case.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        Intrinsics.checkExpressionValueIsNotNull(defaultAdapter, "BluetoothAdapter.getDefaultAdapter()");
        bluetoothAdapter = defaultAdapter;
    }

    public final BluetoothAdapter getAdapter() {
        // Fetched fresh on each call; a null adapter throws IllegalStateException, which the
        // callers' catch blocks turn into their fallback results.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        Intrinsics.checkExpressionValueIsNotNull(defaultAdapter, "BluetoothAdapter.getDefaultAdapter()");
        return defaultAdapter;
    }

    public int getState2() {
        // Falls back to Integer.MIN_VALUE when the adapter state cannot be read.
        int state;
        try {
            state = getAdapter().getState();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AbstractBluetoothOSService", e.getMessage(), (Throwable) e);
            state = Integer.MIN_VALUE;
        }
        return state;
    }

    /**
     * Treats the adapter as on when it is on or turning on, otherwise falls back to isEnabled().
     */
    @Override
    public boolean isBluetoothOn() {
        boolean isOn = false;

        try {
            int currentState = this.getState2();
            // Integer.MIN_VALUE matches neither constant, so a failed state read falls through to
            // isEnabled.
            boolean stateOn = BluetoothAdapter.STATE_ON == currentState || BluetoothAdapter.STATE_TURNING_ON == currentState;
            // An exception from getAdapter or isEnabled is caught below and leaves isOn false.
            isOn = stateOn || this.getAdapter().isEnabled();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AbstractBluetoothOSService", e.getMessage(), (Throwable) e);
        }

        return isOn;
    }

    protected final void setScanCallback(ScanResultListener callback) {
        scanCallback = callback;
    }

    protected final ScanResultListener getScanCallback() {
        return scanCallback;
    }

    @Override
    public boolean enable() {
        boolean result;
        try {
            result = getAdapter().enable();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AbstractBluetoothOSService", e.getMessage(), (Throwable) e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean requestProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listener, "listener");

        boolean result;
        try {
            // A true result only means the request was accepted; the proxy itself arrives later
            // through the listener.
            result = getAdapter().getProfileProxy(context, listener, profile);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AbstractBluetoothOSService", e.getMessage(), (Throwable) e);
            result = false;
        }

        return result;
    }

    protected final BluetoothDeviceInfo toDeviceInfo(BluetoothDevice bluetoothDevice, byte[] scanRecord, List uuids) {
        Intrinsics.checkParameterIsNotNull(bluetoothDevice, "bluetoothDevice");

        // Major and minor are passed on below even when the beacon is incomplete, and in that case
        // at least one of them is null.
        BeaconData beacon = BeaconData.companion.parseBeacon(scanRecord);
        if (beacon.isComplete()) {
            // A complete beacon replaces the caller's list contents in place, so [A, B] with
            // beacon UUID U becomes [U]; a null list stays null.
            if (uuids != null) {
                uuids.clear();
            }

            if (uuids != null) {
                uuids.add(beacon.getUuid());
            }
        }

        return new BluetoothDeviceInfo(bluetoothDevice, (List) uuids, beacon.getMajor(), beacon.getMinor());
    }
}
