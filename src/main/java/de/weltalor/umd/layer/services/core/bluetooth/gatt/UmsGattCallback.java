/*
 * Runs one GATT session for a UmsDevice as a chain of stack callbacks: a connect starts service
 * discovery, discovery stores the notify and write characteristics and writes the client config
 * descriptor, and a successful descriptor write marks the device ready. A failed discovery, a
 * missing service or characteristic, or a failed descriptor write ends in device.disconnect(). All
 * shared state lives in the UmsDevice fields (state, gatt, characteristics, chunker), which these
 * callbacks read and set. Incoming values go to device.onNotified, and each finished write sends
 * the next chunk, so a long message goes out one write per callback.
 */
package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import de.weltalor.umd.util.LogUtils;

/** LE callback. Any events from the LE stack are handled here.
 */
class UmsGattCallback extends BluetoothGattCallback {

    final UmsDevice device;

    UmsGattCallback(UmsDevice device) {
        this.device = device;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        // Once the device is closed, late connection events are dropped before cancelTimeout or
        // any state change.
        if (device.closed) {
            LogUtils.logWarning("UmsDevice", "onConnectionStateChange() - Device is closed!");
            return;
        }

        // The pending timeout is cancelled for every reported state, connected or disconnected
        // alike.
        device.cancelTimeout();

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // connected
            device.state = BluetoothProfile.STATE_CONNECTED;
            LogUtils.logVerbose("UmsDevice", "onConnectionStateChange(), UmsDevice: " + System.identityHashCode(device) +
                    ", state: " + device.stateName(device.state));
            // discoverServices() only starts discovery; its boolean result is logged and the
            // outcome arrives in onServicesDiscovered.
            LogUtils.logVerbose("UmsDevice", "Connected to GATT server. Attempting to start service discovery: " +
                    device.gatt.discoverServices());
        }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A device that reached state 3 (notifications registered) reports the drop as a state
            // change, which tears the session down; earlier drops end the connect wait through
            // notifyError. The old state must be read before it is reset to 0.
            LogUtils.logVerbose("UmsDevice", "Disconnected from GATT server.");
            // 3: ready, notifications registered
            boolean wasReady = device.state == UmsDevice.STATE_READY;
            // disconnected
            device.state = BluetoothProfile.STATE_DISCONNECTED;
            LogUtils.logVerbose("UmsDevice", "onConnectionStateChange(), state: " + device.stateName(device.state));
            if (wasReady) {
                device.notifyStateChanged(device.state);
            }
            else {
                // The GATT status of the drop is passed on as the error identifier.
                device.notifyError(status);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        // A failed discovery, a missing service or a missing characteristic all end in
        // disconnect().
        if ( status == BluetoothGatt.GATT_SUCCESS ) {

            // A null service takes the retry branch below rather than the characteristic checks.
            BluetoothGattService umsService = gatt.getService(UmsDevice.SERVICE_UUID);

            if (umsService != null) {

                BluetoothGattCharacteristic readCharacteristic = umsService.getCharacteristic(UmsDevice.NOTIFY_UUID);
                BluetoothGattCharacteristic writeCharacteristic = umsService.getCharacteristic(UmsDevice.WRITE_UUID);

                if (readCharacteristic != null && writeCharacteristic != null) {

                    device.notifyCharacteristic = readCharacteristic;
                    device.writeCharacteristic  = writeCharacteristic;

                    LogUtils.logVerbose("UmsDevice", String.format("Discovered characteristics for device %s", device.device.getAddress()));

                    // The outcome of this descriptor write arrives in onDescriptorWrite, which
                    // completes the ready step.
                    enableNotifications(device.notifyCharacteristic, true);
                }
                else {
                    if (readCharacteristic == null) {
                        LogUtils.logWarning("UmsDevice", String.format("No read characteristic found with UUID: %s", UmsDevice.NOTIFY_UUID.toString()));
                    }
                    if (writeCharacteristic == null) {
                        LogUtils.logWarning("UmsDevice", String.format("No write characteristic found with UUID: %s", UmsDevice.WRITE_UUID.toString()));
                    }
                    device.disconnect();
                }
            }
            else {
                LogUtils.logError("UmsDevice", "No GattServices found...this is an Android bug...disconnect the device and retry.");
                device.disconnect();
            }
        }
        else {
            LogUtils.logWarning("UmsDevice", "onServicesDiscovered received: " + status);
            device.disconnect();
        }
    }

    /**
     * The enable flag goes only to the local registration; the descriptor is written with the
     * indication value either way.
     */
    public void enableNotifications(BluetoothGattCharacteristic notifyCharacteristic, boolean enable) {

        //Enable local notification for the notifyCharacteristic
        device.gatt.setCharacteristicNotification(notifyCharacteristic, enable);

        //Enable remote notification
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(UmsDevice.CLIENT_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

        device.gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful write of the indication value makes the device ready; any other
            // successful descriptor write is ignored.
            if (descriptor.getValue() == BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) {
                LogUtils.logVerbose("UmsDevice", String.format("Successfully registered for notifications on characteristic %s", UmsDevice.NOTIFY_UUID.toString()));
                // ready
                device.state = UmsDevice.STATE_READY;
                device.notifyReady();
            }
        }
        else {
            LogUtils.logWarning("UmsDevice", String.format("Failed to register for notifications on characteristic %s, status: %d", UmsDevice.NOTIFY_UUID.toString(), status));
            device.disconnect();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The raw characteristic value is forwarded without copying or parsing.
        device.onNotified(characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LogUtils.logVerbose("UmsDevice", "onCharacteristicWrite");
        // The write status is not checked; the next chunk is sent whenever the chunker has one,
        // and the chain stops once it is empty.
        if (device.chunker.hasNext()) {
            byte[] nextChunk = device.chunker.next();
            device.writeCharacteristic(nextChunk);
        }
    }
}
