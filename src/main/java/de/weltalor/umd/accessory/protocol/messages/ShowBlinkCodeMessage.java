/*
 * Publish message that appends a blink code byte after the SHOW_BLINK_CODE token, giving two bytes
 * in all.
 */
package de.weltalor.umd.accessory.protocol.messages;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ShowBlinkCodeMessage extends PublishMessage {

		private final BlinkCode blinkCode;

		public ShowBlinkCodeMessage(Bundle bundle) {
			// A missing bundle or key yields ILLEGAL, which is still written, as the byte 0xFF
			// from its code -1.
			this((bundle != null && bundle.containsKey("blinkCode") ? BlinkCode.fromCode(bundle.getInt("blinkCode")) : BlinkCode.ILLEGAL));
		}

		public ShowBlinkCodeMessage(BlinkCode blinkCode) {
			super(PublishType.SHOW_BLINK_CODE);
			this.blinkCode = blinkCode;
		}

		/* (non-Javadoc)
		 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#writeTo(java.nio.ByteBuffer)
		 */
		@Override
		public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException {
			super.writeTo(buffer);

			// A null blinkCode writes nothing after the token, and size() drops the byte to match,
			// so the two stay in agreement.
			if (buffer != null && blinkCode != null) {
				buffer.put((byte) blinkCode.getCode());
			}
		}

		/* (non-Javadoc)
		 * @see de.weltalor.umd.accessory.protocol.messages.PublishMessage#size()
		 */
		@Override
		public int size() {
			int size = super.size();
			
			if (blinkCode != null) {
				size++;
			}
			
			return size;
		}
	}
