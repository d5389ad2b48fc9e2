package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import de.weltalor.umd.accessory.sensor.SensorCallback;
import de.weltalor.umd.accessory.sensor.SensorConnection;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Class that implements {@link SensorConnection} for Bluetooth LE devices. It works synchronously
 * by waiting for the connection and data callbacks of {@link UmsDevice}.
 */
public class LeAccessoryCommunicationAccess implements SensorConnection,
                                                       ConnectionListener,
                                                       DataListener {

  private UmsDevice device;
  private SensorCallback listener;
  private int attemptCount;
  private boolean retryForever;
  private boolean retrying;
  private boolean waitingForConnection;
  private byte[] pendingData;
  private boolean closed;
  private final Object connectLock = new Object();
  private final Object responseLock = new Object();

  /**
   * Establishes a GATT connection to the sensor device.
   */
  public boolean connect(boolean retry, BluetoothDevice bluetoothDevice, Context context) {

    // When retry is true, retryForever is true: attempts are neither counted nor capped, and
    // device.connect(true) uses the one-minute timeout.
    retryForever = retry;
    attemptCount = 0;
    retrying = true;

    while (retrying && closed == false) {

      // Each attempt uses a fresh UmsDevice; the previous one is closed first so its receiver,
      // timer and GATT client are released.
      if (device != null) device.close();

      device = new UmsDevice(bluetoothDevice, context);
      device.setConnectionListener(this);
      device.setDataListener(this);

      attemptConnection();

    }

    // On failure the last device is closed too, so nothing stays registered.
    if (!device.isConnected()) close();

    return device.isConnected();

  }

  private void attemptConnection() {

    try {

      if (!retryForever) {

        attemptCount++;
        LogUtils.logVerbose("LeAccessoryCommunicationAccess",
                String.format("Connection attempt %d of %d",
                        attemptCount, UmsDevice.CONNECTION_ATTEMPTS));

      }

      // Set before connect() so a callback that fires before the wait begins is not lost.
      waitingForConnection = true;
      device.connect(retryForever);
      // Blocks until onReady or onError releases it; the connection timeout ends up in onError.
      synchronized (connectLock) {

        while (waitingForConnection) connectLock.wait();

      }

      // Retry only while neither this object nor the device is closed; unlimited when retryForever,
      // else up to CONNECTION_ATTEMPTS (3).
      if (device.isConnected()) {

        retrying = false;

      } else {

        // retry if no connection after connection attempts, but only if still
        // needed

        retrying = !closed && !device.isClosed() ? (retryForever ? true : attemptCount < UmsDevice.CONNECTION_ATTEMPTS) : false;

      }

    } catch (InterruptedException ex) {

      // The interrupt is kept and retrying ends, so the loop in connect starts no further attempt.
      Thread.currentThread().interrupt();
      retrying = false;
      LogUtils.logError("LeAccessoryCommunicationAccess",
              "Interrupted while connecting to device");

    }

  }

  private void releaseConnectWait() {

    synchronized (connectLock) {

      waitingForConnection = false;
      connectLock.notify();

    }

  }

  ///////////////////////////////////////////////////////////////////////
  // METHODS FROM SensorConnection
  ///////////////////////////////////////////////////////////////////////

  @Override
  public boolean write(byte[] data) {

    boolean result = false;

    try {

      ActivityHelper.logBytes("LeAccessoryCommunicationAccess: send", data);
      // Any exception, including a null device before connect, is reported as false.
      device.write(data);
      result = true;

    } catch (Exception x) {

      LogUtils.logError("LeAccessoryCommunicationAccess",
              "onSendRequest() failed: " + x.getMessage());

    }

    return result;

  }

  @Override
  public byte[] read() throws InterruptedException {

    // Waits for onData without a timeout.
    synchronized (responseLock) {

      while (pendingData == null) responseLock.wait();

    // The buffer copies bytes only; BIG_ENDIAN does not change them.
    byte[] result = new byte[pendingData.length];
    ByteBuffer buffer = ByteBuffer.allocate(pendingData.length);
    buffer.order(ByteOrder.BIG_ENDIAN);
    buffer.put(pendingData);
    buffer.rewind();
    buffer.get(result);
    // Cleared so the next read waits for a fresh response.
    pendingData = null;
    return result;

    }

  }

  @Override
  public void setCallback(SensorCallback callback) {

    this.listener = callback;

  }

  @Override
  public void close() {

    device.close();

  }

  @Override
  public String getDeviceName() {

    return device.getAddress();

  }

  public BluetoothDevice getDevice() {

    return device.getDevice();

  }

  public boolean isConnected() {

    return device.isConnected();

  }

  @Override
  public void onStateChanged(final int newState) {

    // Forwarded as onDisconnected; the new state value is not passed on.
    if (listener != null) listener.onDisconnected();

  }

  @Override
  public void onError(final int error) {

    // Both onError and onReady end the connect wait; isConnected then decides the outcome.
    releaseConnectWait();

  }

  @Override
  public void onReady() {

    releaseConnectWait();

  }

  @Override
  public void onData(byte[] data) {

    synchronized (responseLock) {

      this.pendingData = data;
      responseLock.notify();

    }

  }
}
