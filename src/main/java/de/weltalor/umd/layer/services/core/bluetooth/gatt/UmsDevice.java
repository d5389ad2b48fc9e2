/*
 * Manages one GATT connection to a Bluetooth LE device. connect starts an attempt guarded by a
 * 15-second or one-minute timeout, write sends payloads as 20-byte packets, and close releases the
 * broadcast receiver, timer and GATT handle. Progress goes to a ConnectionListener via
 * notifyStateChanged, notifyError and notifyReady, and incoming notifications go to a DataListener
 * via onNotified. Once closed, an instance ignores connect and disconnect, so a new one is needed
 * to try again.
 */
package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import de.weltalor.umd.util.ByteUtils;
import de.weltalor.umd.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class UmsDevice {

  public static final UUID SERVICE_UUID = UUID.fromString("58d79b40-bc2e-11e4-b205-0002a5d5c51b");
  static final UUID NOTIFY_UUID = UUID.fromString("645706e0-bc2e-11e4-97e7-0002a5d5c51b");
  static final UUID WRITE_UUID = UUID.fromString("6a6e79a0-bc2e-11e4-bad4-0002a5d5c51b");
  static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  public static final ParcelUuid SERVICE_PARCEL_UUID = new ParcelUuid(SERVICE_UUID);
  public static final int CONNECTION_ATTEMPTS = 3;
  static final int STATE_READY = 3; // notifications registered, past BluetoothGatt.STATE_CONNECTED

  /**
   * Registered for adapter state broadcasts in the constructor, so every instance must be closed
   * to unregister it.
   */
  private final BroadcastReceiver receiver = new AdapterStateReceiver(this);
  private UmsGattCallback gattCallback;
  private GattConnector gattConnector;
  private ConnectionListener connectionListener;
  private DataListener dataListener;

  /**
   * Read by scheduleTimeout; connect stores it before startConnect schedules, so the delay matches
   * the current request.
   */
  private boolean longTimeout;
  private TimerTask timeoutTask;
  private Timer timer;
  private Context context;
  BluetoothDevice device;

  volatile boolean closed;
  BluetoothGatt gatt;
  BluetoothGattCharacteristic notifyCharacteristic;
  BluetoothGattCharacteristic writeCharacteristic;
  /**
   * Defaults to 0, which is BluetoothGatt.STATE_DISCONNECTED, so a fresh instance accepts its
   * first connect.
   */
  int state;
  PacketChunker chunker;

  public UmsDevice(BluetoothDevice device, final Context context) {

    this.context = context;
    this.device = device;
    this.gattCallback = new UmsGattCallback(this);
    this.gattConnector = new GattConnector(context);
    this.timer = new Timer();
    closed = false;

    context.registerReceiver(receiver,
            new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

  }

  /**
   * Only the three standard states have names; STATE_READY (3) logs as UNKNOWN (3).
   */
  String stateName(int state) {

    String result;

    switch (state) {
      case BluetoothGatt.STATE_DISCONNECTED:
        result = "STATE_DISCONNECTED";
        break;
      case BluetoothGatt.STATE_CONNECTING:
        result = "STATE_CONNECTING";
        break;
      case BluetoothGatt.STATE_CONNECTED:
        result = "STATE_CONNECTED";
        break;
      default:
        result = "UNKNOWN (" + state + ")";
    }

    return result;

  }

  public void setConnectionListener(final ConnectionListener connectionListener) {

    this.connectionListener = connectionListener;

  }

  public void setDataListener(final DataListener dataListener) {

    this.dataListener = dataListener;

  }

  public BluetoothDevice getDevice() {

    return device;

  }

  public String getAddress() {

    return device.getAddress();

  }

  public boolean isConnected() {

    // state 3 counts as connected, not BluetoothGatt.STATE_CONNECTED (2)
    return state == STATE_READY;

  }

  public boolean isClosed() {

    return closed;

  }

  /**
   * Start connecting.
   *
   * @param longTimeout If true, time out after a minute instead of 15 seconds
   */
  public void connect(boolean longTimeout) {

    if (closed) {

      LogUtils.logWarning("UmsDevice", "connect() - Device is closed!");
      return;

    }

    // Calls made while an attempt is running or the device is connected are ignored, so the
    // pending timeout is not restarted.
    if (state == BluetoothGatt.STATE_DISCONNECTED) {

      this.longTimeout = longTimeout;
      startConnect(longTimeout);

    }

  }

  private void startConnect(boolean longTimeout) {

    scheduleTimeout();
    state = BluetoothGatt.STATE_CONNECTING;
    LogUtils.logVerbose("UmsDevice", stateName(state));

    // The first attempt creates the GATT client; later ones reuse it through gatt.connect().
    if (gatt == null) {

      gatt = gattConnector.connectGatt(device, longTimeout, gattCallback);

    } else {

      gatt.connect();

    }

  }

  /**
   * Stop connecting
   */
  public void disconnect() {

    if (closed) {

      LogUtils.logWarning("UmsDevice", "disconnect() - Device is closed!");
      return;

    }

    cancelTimeout();

    if (state == BluetoothGatt.STATE_DISCONNECTED) return;
    if (gatt != null) gatt.disconnect();

    // Only an attempt that is still connecting is ended here: state drops to disconnected and the
    // listener gets onError with BluetoothProfile.STATE_DISCONNECTED (0). From a connected state
    // only gatt.disconnect() runs, and state is left as it is.
    if (state == BluetoothGatt.STATE_CONNECTING) {

      state = BluetoothGatt.STATE_DISCONNECTED;
      notifyError(BluetoothProfile.STATE_DISCONNECTED);

    }
  }

  /**
   * Close gatt and timer, clear objects
   */
  public synchronized void close() {

    if (closed) {

      LogUtils.logWarning("UmsDevice", "close() - Device is closed!");
      return;

    }

    LogUtils.logVerbose("UmsDevice", "close()");

    try {

      // Any failure here is ignored so the remaining cleanup still runs.
      context.unregisterReceiver(receiver);

    } catch (Exception x) {

    }

    cancelTimeout();
    // A cancelled Timer cannot schedule again, which is why connect returns early once closed is
    // set.
    timer.cancel();

    state = BluetoothGatt.STATE_DISCONNECTED;
    closed = true;

    if (gatt != null) {

      gatt.close();
      gatt = null;
      notifyCharacteristic = null;
      writeCharacteristic = null;

    }

  }

  private void scheduleTimeout() {

    // Cancelling the old task keeps at most one timeout pending. The delay is 1000 * 60 = 60000 ms
    // with longTimeout, else 1000 * 15 = 15000 ms.
    if (timeoutTask != null) timeoutTask.cancel();
    timeoutTask = new ConnectionTimeoutTask(this);
    timer.schedule(timeoutTask, longTimeout ? 1000l * 60l : 1000l * 15l);

  }

  final void cancelTimeout() {

    if (timeoutTask != null) {

      timeoutTask.cancel();
      timeoutTask = null;

    }

  }

  /**
   * Write array through BLE
   *
   * @param data Data to be written
   */
  public void write(byte[] data) {

    // Null or empty data is ignored rather than making PacketChunker throw. Only the first packet
    // is written here; the rest stay in chunker, which a new write replaces.
    if (data != null && data.length > 0) {

      chunker = new PacketChunker(data);
      writeCharacteristic(chunker.next());

    }

  }

  /**
   * Write characteristic with packet
   *
   * @param data Packet to write
   */
  void writeCharacteristic(byte[] data) {

    // Returns silently while no write characteristic is set, as after close; the result of
    // gatt.writeCharacteristic is not checked.
    if (writeCharacteristic == null)
      return;

    writeCharacteristic.setValue(data);
    gatt.writeCharacteristic(writeCharacteristic);

    LogUtils.logVerbose("UmsDevice",
            String.format("write characteristic: [%s]", ByteUtils.bytesToHex(data)));

  }

  /**
   * Called by {@link UmsGattCallback} when new data has been indicated
   *
   * @param data Data received
   */
  void onNotified(byte[] data) {

    // Without a DataListener the data is dropped unlogged.
    if (dataListener != null) {

      LogUtils.logVerbose("UmsDevice",
              String.format("characteristic notified: [%s]", ByteUtils.bytesToHex(data)));
      dataListener.onData(data);

    }

  }

  void notifyStateChanged(int newState) {

    // Each notify method forwards only when a ConnectionListener is set; otherwise the event is
    // lost.
    if (connectionListener != null) connectionListener.onStateChanged(newState);

  }

  void notifyError(int error) {

    if (connectionListener != null) connectionListener.onError(error);

  }

  final void notifyReady() {

    if (connectionListener != null) connectionListener.onReady();

  }

  @Override
  public boolean equals(Object obj) {

    if (obj == this)
      return true;

    if (!(obj instanceof UmsDevice))
      return false;

    UmsDevice other = (UmsDevice) obj;
    // Equality and hashCode both use the Bluetooth address, so two instances for one device are
    // equal.
    return getAddress().equals(other.getAddress());

  }

  @Override
  public int hashCode() {

    return getAddress().hashCode();

  }
}
