package de.weltalor.umd.accessory.protocol;

import android.util.SparseArray;

/**
 * Codes fill the high nibble of the fixed header byte, so each must stay within 0x00..0x0F.
 * Example: PING 0x0C becomes header 0xC0.
 */
public enum MQTTConstants$MessageType {

    CONNECT(0x01),
    CONNACK(0x02),
    PUBLISH(0x03),
    PUBACK(0x04),
    PING(0x0C);

    private final int mValue;

    private static final SparseArray<MQTTConstants$MessageType> mTypes = new SparseArray<MQTTConstants$MessageType>();

    static {
        if (mTypes.size() == 0) {
            mTypes.put(MQTTConstants$MessageType.CONNECT.getValue(), MQTTConstants$MessageType.CONNECT);
            mTypes.put(MQTTConstants$MessageType.CONNACK.getValue(), MQTTConstants$MessageType.CONNACK);
            mTypes.put(MQTTConstants$MessageType.PUBLISH.getValue(), MQTTConstants$MessageType.PUBLISH);
            mTypes.put(MQTTConstants$MessageType.PUBACK.getValue(), MQTTConstants$MessageType.PUBACK);
            mTypes.put(MQTTConstants$MessageType.PING.getValue(), MQTTConstants$MessageType.PING);
        }
    }

    public int getValue() {
        return mValue;
    }

    private MQTTConstants$MessageType(int type) {
        mValue = type;
    }

    /**
     * Throws IllegalArgumentException for any code not listed here, such as 0x0D, so an unknown
     * packet type stops parsing.
     */
    public static MQTTConstants$MessageType fromValue(int val) {
        MQTTConstants$MessageType type = mTypes.get(val);

        if (type == null) {
            throw new IllegalArgumentException(String.format("Unsupported MQTT value version: %s", val));
        }

        return type;
    }

}
