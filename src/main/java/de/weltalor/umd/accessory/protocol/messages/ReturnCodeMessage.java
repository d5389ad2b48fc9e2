/*
 * Carries a single status code written as one byte, built from an int or from the Bundle key
 * returnCode, with -1 when the bundle or key is absent.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

import java.nio.ByteBuffer;

import de.weltalor.umd.util.ObjectUtils;

public class ReturnCodeMessage implements ProtocolMessage {

    private final int returnCode;

    public ReturnCodeMessage(Bundle bundle) {
        this(bundle != null && bundle.containsKey("returnCode") ? bundle.getInt("returnCode") : -1);
    }

    public ReturnCodeMessage(int returnCode) {
        this.returnCode = returnCode;
    }

    /* (non-Javadoc)
     * @see de.weltalor.umd.accessory.protocol.messages.ProtocolMessage#writeTo(java.nio.ByteBuffer)
     */
    @Override
    public void writeTo(ByteBuffer buffer) {
        if (buffer != null) {
            // Only the low eight bits are written: 0x160 and 0x60 produce the same byte, and -1
            // becomes 0xFF.
            buffer.put((byte) getReturnCode());
        }
    }

    @Override
    public int hashCode() {
        // The code itself serves as the hash, so messages that are equal by code hash alike.
        return returnCode;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof ReturnCodeMessage) {
            // Only the code is compared, so any subclass instance, such as a SensorStateMessage,
            // equals another with the same code.
            return ObjectUtils.equalsNullSafe(((ReturnCodeMessage) object).getReturnCode(), getReturnCode());
        }

        return false;
    }

    /**
     * @return the returnCode
     */
    public int getReturnCode() {
        return returnCode;
    }

    /**
     * @return The size of the message body in bytes
     */
    public int size() {
        return 1;
    }
}
