/*
 * Writes a two-byte code parsed from a decimal string, followed by the raw payload bytes.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.nio.ByteBuffer;

public class PayloadMessage implements ProtocolMessage {
    private final String code;
    private final byte[] payload;

    public PayloadMessage(String code, byte[] payload) {
        this.code = code;
        this.payload = payload;
    }

    /* (non-Javadoc)
     * @see de.weltalor.umd.accessory.protocol.messages.ProtocolMessage#writeTo(java.nio.ByteBuffer)
     */
    @Override
    public void writeTo(ByteBuffer buffer) {
        // Short.valueOf parses base 10 and throws NumberFormatException for null or non-numeric
        // text or values outside -32768..32767.
        buffer.putShort(Short.valueOf(code).shortValue());
        buffer.put(payload);
    }

    /* (non-Javadoc)
     * @see de.weltalor.umd.accessory.protocol.messages.ProtocolMessage#size()
     */
    @Override
    public int size() {
        // The code always takes two bytes, so a 5-byte payload gives 7.
        return 2 + (payload != null ? payload.length : 0);
    }
}
