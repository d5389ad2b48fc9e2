/*
 * Maps the numeric message type codes of the accessory protocol to enum constants and back. The
 * static block fills a SparseArray keyed by each constant's code when the class loads, and
 * fromValue looks codes up there.
 */
package de.weltalor.umd.accessory.protocol;

import android.util.SparseArray;

public enum MqttMessageType {

    CONNECT(0x01),
    CONNACK(0x02),
    PUBLISH(0x03),
    PUBACK(0x04),
    PING(0x0C);

    private final int mValue;

    private static final SparseArray<MqttMessageType> mTypes = new SparseArray<MqttMessageType>();

    static {
        if (mTypes.size() == 0) {
            mTypes.put(MqttMessageType.CONNECT.getValue(), MqttMessageType.CONNECT);
            mTypes.put(MqttMessageType.CONNACK.getValue(), MqttMessageType.CONNACK);
            mTypes.put(MqttMessageType.PUBLISH.getValue(), MqttMessageType.PUBLISH);
            mTypes.put(MqttMessageType.PUBACK.getValue(), MqttMessageType.PUBACK);
            mTypes.put(MqttMessageType.PING.getValue(), MqttMessageType.PING);
        }
    }

    public int getValue() {
        return mValue;
    }

    private MqttMessageType(int type) {
        mValue = type;
    }

    public static MqttMessageType fromValue(int val) {
        // SparseArray.get returns null for a missing key, e.g. 0x05 or 0x0D, which becomes
        // IllegalArgumentException; 0x0C yields PING.
        MqttMessageType type = mTypes.get(val);

        if (type == null) {
            throw new IllegalArgumentException(String.format("Unsupported MQTT value version: %s", val));
        }

        return type;
    }

}
