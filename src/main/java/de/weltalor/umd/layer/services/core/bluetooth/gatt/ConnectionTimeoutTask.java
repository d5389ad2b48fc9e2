/*
 * Timer task that UmsDevice schedules for each connection attempt; when it fires it calls the
 * device's disconnect, which aborts an attempt still connecting.
 */
package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import de.weltalor.umd.util.LogUtils;

import java.util.TimerTask;

class ConnectionTimeoutTask extends TimerTask {

  final UmsDevice device;

  ConnectionTimeoutTask(UmsDevice device) {

    this.device = device;

  }

  @Override
  public void run() {

    LogUtils.logVerbose("UmsDevice", "Connection attempt timed out, cancelling...");
    device.disconnect();

  }
}
