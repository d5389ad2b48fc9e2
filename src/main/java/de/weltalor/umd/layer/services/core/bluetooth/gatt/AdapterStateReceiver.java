/*
 * Keeps the device it was created for and disconnects it when a broadcast reports that the adapter
 * is off.
 */
package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Disconnects the device when Bluetooth is switched off.
 */
class AdapterStateReceiver extends BroadcastReceiver {

  private final UmsDevice device;

  AdapterStateReceiver(UmsDevice device) {

    this.device = device;

  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // A missing extra reads as ERROR, so that case, like intermediate states such as turning off,
    // leaves the device connected.
    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {

      device.disconnect();

    }

  }
}
