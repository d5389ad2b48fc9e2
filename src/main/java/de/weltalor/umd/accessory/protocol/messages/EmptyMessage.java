/*
 * A protocol message with no body: it reports size zero and writes no bytes.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.nio.ByteBuffer;

public class EmptyMessage implements ProtocolMessage {

	@Override
    public int size() {
		return 0;
	}

	@Override
    public void writeTo(final ByteBuffer buffer) {
		// do nothing
	}

}
