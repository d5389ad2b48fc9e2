/*
 * Publish message that carries one flash result byte after the FLASH_UMS token, giving a two-byte
 * body. It is built either from a Bundle key or from a byte.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import de.weltalor.umd.util.ObjectUtils;

public class FlashUmsMessage extends PublishMessage {

	private final byte flashResultState;

	public FlashUmsMessage(Bundle bundle) {
		// When the bundle or key is missing, the conditional yields a null Byte that is unboxed
		// for the byte constructor, which throws NullPointerException.
		this(bundle != null && bundle.containsKey("flashResultState") ? bundle.getByte("flashResultState") : null);
	}

	public FlashUmsMessage(byte flashResultState) {
		super(PublishType.FLASH_UMS);
		this.flashResultState = flashResultState;
	}

	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#writeTo(java.nio.ByteBuffer)
	 */
	@Override
	public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException {
		super.writeTo(buffer);

		if (buffer != null) {
			buffer.put(flashResultState);
		}
	}
	
	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		boolean equals = super.equals(object);
		
		// The result byte is compared only when the other object is also a FlashUmsMessage;
		// otherwise the base comparison of publish types decides.
		if (equals && object != null && object instanceof FlashUmsMessage) {
			equals = ObjectUtils.equalsNullSafe(((FlashUmsMessage) object).getFlashResultState(), getFlashResultState());
		}

		return equals;
	}

	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#hashCode()
	 */
	@Override
	public int hashCode() {
		// With base hash h and result 2, this returns h ^ 2 ^ 13; the byte is sign-extended before
		// the XOR, so negative results flip the high bits.
		return super.hashCode() ^ flashResultState ^ 13;
	}

	/**
	 * @return The size of the message body in bytes
	 */
	public int size() {
		return super.size() + 1;
	}

	/**
	 * @return the flashResultState
	 */
	public byte getFlashResultState() {
		return flashResultState;
	}
}
