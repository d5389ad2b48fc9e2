/*
 * Base for publish messages: the body starts with one byte holding the PublishType token.
 * Subclasses call super.writeTo, then append their own fields and add their length to size().
 * Equality here depends only on the publish type.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import de.weltalor.umd.util.ObjectUtils;

public class PublishMessage implements ProtocolMessage {
	
	private final PublishType publishType;
	
	public PublishMessage(PublishType publishType) {
		this.publishType = publishType;
	}

	/* (non-Javadoc)
	 * @see de.weltalor.umd.accessory.protocol.messages.ProtocolMessage#writeTo(java.nio.ByteBuffer)
	 */
	@Override
	public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException {
		if (buffer != null) {
			// The char token is narrowed to one byte; every token in PublishType is ASCII, so none
			// is altered.
			buffer.put((byte) publishType.getToken());
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		return object != null && object instanceof PublishMessage ? ObjectUtils.equalsNullSafe(((PublishMessage) object).getPublishType(), getPublishType()) : false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Example: FLASH_UMS has token 'F' (70), and 70 ^ 53 = 115, then 115 ^ 7 = 116. A null
		// type falls back to the identity hash.
		return getPublishType() != null ? (getPublishType().getToken() ^ 53) ^ 7 : super.hashCode();
	}

	/**
	 * @return the publishType
	 */
	public PublishType getPublishType() {
		return publishType;
	}
	
	/**
     * @return The size of the message body in bytes
     */
    public int size() {
        return 1;
    }
}
