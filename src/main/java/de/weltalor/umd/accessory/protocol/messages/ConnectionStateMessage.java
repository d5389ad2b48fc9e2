/*
 * Carries one connection state as a protocol message body of exactly one byte, built either from
 * an int or from a Bundle's "state" entry.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

import de.weltalor.umd.util.ObjectUtils;

import java.nio.ByteBuffer;

public class ConnectionStateMessage implements ProtocolMessage {

	private final int state;
	
	public ConnectionStateMessage(final Bundle bundle) {
		// A null bundle, or one without "state", yields -1, which writeTo sends as the byte 0xFF.
		this(bundle != null && bundle.containsKey("state") ? bundle.getInt("state") : -1);
	}
	
	public ConnectionStateMessage(final int state) {
		this.state = state;
	}

	@Override
    public int size() {
		return Byte.SIZE / 8;
	}

	@Override
    public void writeTo(final ByteBuffer buffer) {
		if (buffer == null)
			return;
		
		// The cast keeps only the low 8 bits, so a state of 300 goes out as 44.
		buffer.put((byte) getState());
	}

	@Override
	public boolean equals(final Object other) {
		return other != null
				&& other instanceof ConnectionStateMessage
				&& ObjectUtils.equalsNullSafe(((ConnectionStateMessage) other).getState(), getState());
	}
	
	@Override
	public int hashCode() {
		return state;
	}
	
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

}
