/*
 * Publish message naming one guest. The base class writes the DELETE_GUEST_USER token, and the
 * trimmed name follows, left-padded with spaces to at least eight ASCII characters.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import de.weltalor.umd.accessory.protocol.MqttPacketEncoder;
import de.weltalor.umd.util.ObjectUtils;

public class DeleteGuestUserMessage extends PublishMessage {

	private final String guestName;

	public DeleteGuestUserMessage(String guestName) {
		super(PublishType.DELETE_GUEST_USER);
		// trim() runs on the argument, so a null name throws NullPointerException here; leading
		// and trailing spaces are dropped before padding.
		this.guestName = guestName.trim();
	}

	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#writeTo(java.nio.ByteBuffer)
	 */
	@Override
	public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException {
		super.writeTo(buffer);

		if (buffer != null && guestName != null) {
			buffer.put(getPaddedName().getBytes(MqttPacketEncoder.ASCII_ENCODING));
		}
	}

	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		return super.equals(object) && object != null && object instanceof DeleteGuestUserMessage ? //
				ObjectUtils.equalsNullSafe(((DeleteGuestUserMessage) object).getGuestName(), getGuestName()) : false;
	}

	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#hashCode()
	 */
	@Override
	public int hashCode() {
		int hashCode = super.hashCode();
		if (guestName != null) {
			// Merges the name hash into the publish-type hash with bitwise OR.
			hashCode |= guestName.hashCode();
		}
		return hashCode;
	}

	/**
	 * @return The size of the message body in bytes
	 */
	public int size() {
		int size = super.size();
		if (guestName != null) {
			// For example, "Bob" pads to 8 characters, giving a size of 1 + 8 = 9; a ten-character
			// name adds 10, because padding never shortens.
			size += getPaddedName().length();
		}

		return size;
	}
	
	private final String getPaddedName() {
		return String.format("%1$8s", guestName);
	}

	public String getGuestName() {
		return guestName;
	}
}
