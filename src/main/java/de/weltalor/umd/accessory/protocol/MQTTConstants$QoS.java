package de.weltalor.umd.accessory.protocol;

import android.util.SparseArray;

/**
 * Values occupy header bits 1-2. The value 0x03 has no constant.
 */
public enum MQTTConstants$QoS {

    LOW(0x00),
    MIDDLE(0x01),
    HIGH(0x02);

    private final int mValue;

    private static final SparseArray<MQTTConstants$QoS> mTypes = new SparseArray<MQTTConstants$QoS>();

    static {
        if (mTypes.size() == 0) {
            mTypes.put(MQTTConstants$QoS.LOW.getValue(), MQTTConstants$QoS.LOW);
            mTypes.put(MQTTConstants$QoS.MIDDLE.getValue(), MQTTConstants$QoS.MIDDLE);
            mTypes.put(MQTTConstants$QoS.HIGH.getValue(), MQTTConstants$QoS.HIGH);
        }
    }

    public int getValue() {
        return mValue;
    }

    MQTTConstants$QoS(int qosVal) {
        mValue = qosVal;
    }

    /**
     * Throws IllegalArgumentException for unlisted values, so a received header with both QoS bits
     * set fails to parse.
     */
    public static MQTTConstants$QoS fromValue(int val) {
        MQTTConstants$QoS qos = mTypes.get(val);

        if (qos == null) {
            throw new IllegalArgumentException(String.format("Unsupported MQTT value version: %s", val));
        }

        return qos;
    }

}
