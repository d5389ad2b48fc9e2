package de.weltalor.umd.accessory.protocol.messages;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Every implementation keeps size() equal to the number of bytes that writeTo puts into the
 * buffer.
 */
public interface ProtocolMessage {

    public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException;

    /**
     * @return The size of the message body in bytes
     */
    public int size();
}
