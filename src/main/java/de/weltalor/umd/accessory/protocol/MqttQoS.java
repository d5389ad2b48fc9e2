/*
 * Maps the 2-bit QoS field of the packet header to enum constants and back. fromValue looks values
 * up in a SparseArray built once in the static block; value 3 or anything else outside 0 to 2
 * throws IllegalArgumentException.
 */
package de.weltalor.umd.accessory.protocol;

import android.util.SparseArray;

public enum MqttQoS {

    LOW(0x00),
    MIDDLE(0x01),
    HIGH(0x02);

    private final int mValue;

    /**
     * Filled by the static block, which runs after the constants are constructed.
     */
    private static final SparseArray<MqttQoS> mTypes = new SparseArray<MqttQoS>();

    static {
        if (mTypes.size() == 0) {
            mTypes.put(MqttQoS.LOW.getValue(), MqttQoS.LOW);
            mTypes.put(MqttQoS.MIDDLE.getValue(), MqttQoS.MIDDLE);
            mTypes.put(MqttQoS.HIGH.getValue(), MqttQoS.HIGH);
        }
    }

    public int getValue() {
        return mValue;
    }

    MqttQoS(int qosVal) {
        mValue = qosVal;
    }

    public static MqttQoS fromValue(int val) {
        MqttQoS qos = mTypes.get(val);

        if (qos == null) {
            throw new IllegalArgumentException(String.format("Unsupported MQTT value version: %s", val));
        }

        return qos;
    }

}
