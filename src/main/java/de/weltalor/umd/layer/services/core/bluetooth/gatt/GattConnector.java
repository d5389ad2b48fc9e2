package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

/**
 * Opens the GATT client of a device, over LE where the platform lets the caller choose.
 */
class GattConnector {

  private final Context context;

  GattConnector(Context context) {

    this.context = context;

  }

  BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback callback) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      return device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE);

    }

    return device.connectGatt(context, autoConnect, callback);

  }
}
