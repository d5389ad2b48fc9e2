/*
 * Stand-in for the app's Bluetooth LE crash sensor ("UMS", a device in the car that these machines
 * lack). It is attached through Robolectric's Bluetooth shadows: it advertises the sensor's service
 * UUID and an iBeacon carrying the licence plate (major/minor) to every running LE scan, accepts the
 * app's GATT connection (service, indicate and write characteristics), and plays the sensor's side
 * of the protocol as the app reads it: CONNACK to CONNECT, PUBACK to each setup PUBLISH ('A', 'G',
 * 'Z', 'B', 'F' with the partition 0x60), the flash handshake (2-byte index acks, then 30 02 'F' 00),
 * and PINGs when asked. After a flash it reports the release named in the image it received.
 * Everything the app wrote is kept in received (one entry per packet or flash chunk). Answers go out
 * on the stand-in's own thread, one at a time, as from a real radio.
 */
package de.weltalor.umd.stub.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SensorStandIn {

    public static final UUID SERVICE = UUID.fromString("58d79b40-bc2e-11e4-b205-0002a5d5c51b");
    static final UUID NOTIFY = UUID.fromString("645706e0-bc2e-11e4-97e7-0002a5d5c51b");
    static final UUID WRITE = UUID.fromString("6a6e79a0-bc2e-11e4-bad4-0002a5d5c51b");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    /** iBeacon major/minor as advertised; 0/0 means no plate set. A 'B' publish sets them. */
    public volatile int major, minor;
    /** What the CONNACK reports. */
    public volatile int connackReturnCode = 0, hardware = 5, swMajor = 1, swMinor = 0, protocol = 10;
    /** Return code of the PUBACK to 'A', 'G', 'Z' and 'B'. */
    public volatile int pubackCode = 0;
    /** Every packet (and every flash chunk) the app wrote, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final ByteArrayOutputStream inbound = new ByteArrayOutputStream();
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private volatile boolean flashing;
    /** The firmware image being flashed; its text names the release ("release 1.0"). */
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    public SensorStandIn(String mac, int major, int minor) {
        this.mac = mac;
        this.major = major;
        this.minor = minor;
    }

    /** Switches the phone's Bluetooth on and starts advertising. */
    public SensorStandIn switchOn(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::accept);
        radio.scheduleWithFixedDelay(this::advertise, 0, 100, TimeUnit.MILLISECONDS);
        return this;
    }

    public void switchOff() {
        radio.shutdownNow();
    }

    public boolean isConnected() {
        BluetoothGatt g = gatt;
        return g != null && !((ShadowBluetoothGatt) Shadow.extract(g)).isClosed();
    }

    /** Watchdog PING; with a state byte when state >= 0. */
    public void ping(int state) {
        send(state < 0 ? new byte[] {(byte) 0xC0, 0} : new byte[] {(byte) 0xC0, 1, (byte) state});
    }

    /** The link drops as when the car drives off. */
    public void drop() {
        radio.execute(() -> ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac));
    }

    /** Indicates the bytes to the app. */
    public void send(byte[] bytes) {
        radio.execute(() -> {
            if (!isConnected()) return;
            notify.setValue(bytes);
            app.onCharacteristicChanged(gatt, notify);
            try {
                Thread.sleep(50);
            } catch (InterruptedException stopped) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Packets the app wrote whose first byte (header) is the given one. */
    public List<byte[]> receivedWithHeader(int header) {
        List<byte[]> result = new ArrayList<>();
        synchronized (received) {
            for (byte[] packet : received) if ((packet[0] & 0xFF) == header) result.add(packet);
        }
        return result;
    }

    private void advertise() {
        if (isConnected() || !adapter.isEnabled()) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        List<ScanCallback> callbacks;
        try {
            callbacks = new ArrayList<>(((ShadowBluetoothLeScanner) Shadow.extract(scanner)).getScanCallbacks());
        } catch (RuntimeException concurrentChange) {
            return;
        }
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, SystemClock.elapsedRealtimeNanos()));
        }
    }

    /** Flags, the service UUID (128 bit) and an iBeacon (Apple 0x004C) whose UUID is the service's. */
    private byte[] advertisement() {
        ByteBuffer uuid = ByteBuffer.allocate(16).putLong(SERVICE.getMostSignificantBits()).putLong(SERVICE.getLeastSignificantBits());
        byte[] reversed = new byte[16];
        for (int i = 0; i < 16; i++) reversed[i] = uuid.array()[15 - i];
        ByteBuffer b = ByteBuffer.allocate(3 + 18 + 27);
        b.put(new byte[] {2, 0x01, 0x06});
        b.put((byte) 17).put((byte) 0x07).put(reversed);
        b.put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0x00).put((byte) 0x02).put((byte) 0x15)
                .put(uuid.array()).putShort((short) major).putShort((short) minor).put((byte) 0xC5);
        return b.array();
    }

    /** The app opened a GATT client: offer the sensor's service and come up shortly after. */
    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(indicate);
        synchronized (inbound) {
            inbound.reset();
        }
        flashing = false;
        notify = indicate;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Tap(app));
        gatt = newGatt;
        radio.schedule(() -> shadow.notifyConnection(mac), 50, TimeUnit.MILLISECONDS);
    }

    /** Reads what the app writes, then hands each callback on to the app. */
    private final class Tap extends BluetoothGattCallback {
        private final BluetoothGattCallback target;

        Tap(BluetoothGattCallback target) {
            this.target = target;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            target.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            target.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            target.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            take(characteristic.getValue().clone());
            target.onCharacteristicWrite(g, characteristic, status);
        }
    }

    private void take(byte[] chunk) {
        synchronized (inbound) {
            inbound.write(chunk, 0, chunk.length);
            byte[] all = inbound.toByteArray();
            int used = 0;
            while (true) {
                int size = flashing ? 130 : (all.length - used >= 2 ? 2 + (all[used + 1] & 0x7F) : Integer.MAX_VALUE);
                if (all.length - used < size) break;
                byte[] packet = Arrays.copyOfRange(all, used, used + size);
                used += size;
                received.add(packet);
                answer(packet);
            }
            inbound.reset();
            inbound.write(all, used, all.length - used);
        }
    }

    private void answer(byte[] p) {
        if (flashing) {
            send(new byte[] {p[0], p[1]});
            image.write(p, 2, p.length - 2);
            boolean end = true;
            for (int i = 2; i < p.length; i++) end &= p[i] == 0;
            if (end) {
                flashing = false;
                // from now on the sensor runs, and reports, the firmware it was flashed with
                Matcher release = Pattern.compile("release (\\d+)\\.(\\d+)").matcher(new String(image.toByteArray(), StandardCharsets.ISO_8859_1));
                if (release.find()) {
                    swMajor = Integer.parseInt(release.group(1));
                    swMinor = Integer.parseInt(release.group(2));
                }
                send(new byte[] {0x30, 0x02, 'F', 0});
            }
            return;
        }
        int type = (p[0] & 0xF0) >> 4;
        if (type == 0x1) {
            byte[] name = "UMS".getBytes();
            ByteBuffer b = ByteBuffer.allocate(2 + 17 + name.length);
            b.put((byte) 0x20).put((byte) (17 + name.length)).put((byte) 0).put((byte) connackReturnCode)
                    .put(new byte[] {1, 2, 3, 4, 5, 6}).put((byte) hardware).put((byte) swMajor).put((byte) swMinor)
                    .put((byte) protocol).put((byte) 1).putShort((short) major).putShort((short) minor).put(name);
            send(b.array());
        } else if (type == 0x3) {
            char token = (char) p[2];
            if (token == 'F') {
                flashing = true;
                image.reset();
                send(new byte[] {0x40, 0x01, 0x60});
            } else if (token == 'A' || token == 'G' || token == 'Z' || token == 'B') {
                if (token == 'B' && pubackCode == 0) {
                    major = ((p[3] & 0xFF) << 8) | (p[4] & 0xFF);
                    minor = ((p[5] & 0xFF) << 8) | (p[6] & 0xFF);
                }
                send(new byte[] {0x40, 0x01, (byte) pubackCode});
            }
        }
    }
}
