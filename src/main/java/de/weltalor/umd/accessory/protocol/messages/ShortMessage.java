/*
 * Wraps one 16-bit value, read big-endian from a byte array or given directly, and writes it back
 * as two bytes.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShortMessage implements ProtocolMessage {
    private final short value;

    public ShortMessage(byte[] bytes) {
        // Only the first two bytes are read, so {0x01, 0x02} gives 258; an array shorter than two
        // throws BufferUnderflowException.
        this(ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getShort());
    }

    public ShortMessage(short value) {
        this.value = value;
    }

    @Override
    public void writeTo(ByteBuffer buffer) {
        // Written in the target buffer's current byte order.
        buffer.putShort(value);
    }

    /**
     * @return the value
     */
    public short getValue() {
        return value;
    }

    /* (non-Javadoc)
     * @see de.weltalor.umd.accessory.protocol.messages.ProtocolMessage#size()
     */
    @Override
    public int size() {
        return 2; // uint16_t
    }
}
