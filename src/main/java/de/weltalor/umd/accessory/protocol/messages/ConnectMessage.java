/*
 * Serializes the body of a connection handshake from values held in a ConnectMessageBuilder, which
 * it keeps by reference and reads through its getters. writeTo lays out the following fields in
 * order: the mode byte, the user token byte, the account id left-padded with spaces to eight ASCII
 * characters, a four-byte company id, an eight-byte registration date, and the phone id padded to
 * sixteen characters. equals and hashCode compare those same six values.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import de.weltalor.umd.accessory.protocol.MqttPacketEncoder;
import de.weltalor.umd.util.ObjectUtils;

public class ConnectMessage implements ProtocolMessage {
	private final ConnectMessageBuilder builder;
	
	ConnectMessage(ConnectMessageBuilder builder) {
		super();
		// The builder is stored, not copied, and every getter reads its fields, so setters called
		// on it after build() change what this message returns and writes.
		this.builder = builder;
	}

	@Override
	public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException {
		if (buffer != null) {
			// The short mode value is narrowed to one byte: NORMAL writes 1, SETUP writes 9 and
			// ILLEGAL writes 0xFF.
			buffer.put((byte) builder.connectionMode.mValue);

			putUserType(buffer);

			// The format pads to a width of eight with leading spaces, so "abc" becomes five
			// spaces then "abc"; longer ids are not shortened.
			buffer.put(String.format("%1$8s", builder.serverAccountId).getBytes(MqttPacketEncoder.ASCII_ENCODING));
			// Four bytes are written in the buffer's current byte order; the phone id below
			// follows the same padding rule at width sixteen.
			buffer.putInt(builder.tgicCompanyId);
			buffer.putLong(builder.registrationDate);
			buffer.put(String.format("%1$16s", builder.phoneId).getBytes(MqttPacketEncoder.ASCII_ENCODING));

		}
	}

	/**
	 * Writes one byte for the user token; any type other than main or guest, including null, is
	 * written as the ILLEGAL token, a space.
	 */
	private void putUserType(ByteBuffer buffer) {
		if (builder.userType == MqttUserType.MAIN_USER) {
			buffer.put((byte) builder.userType.getToken());
		} else if (builder.userType == MqttUserType.GUEST_USER) {
			buffer.put((byte) builder.userType.getToken());
		} else {
			buffer.put((byte) MqttUserType.ILLEGAL.getToken());
		}
		
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { getServerAccountId(), getConnectionMode(), getRegistrationDate(),
				getTgicCompanyId(), getUserType(), getPhoneId() });
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof ConnectMessage) {
			ConnectMessage message = (ConnectMessage) object;

			if (ObjectUtils.equalsNullSafe(getServerAccountId(), message.getServerAccountId())
					&& ObjectUtils.equalsNullSafe(getConnectionMode(), message.getConnectionMode())
					&& ObjectUtils.equalsNullSafe(getRegistrationDate(), message.getRegistrationDate())
					&& ObjectUtils.equalsNullSafe(getTgicCompanyId(), message.getTgicCompanyId())
					&& ObjectUtils.equalsNullSafe(getUserType(), message.getUserType())
					&& ObjectUtils.equalsNullSafe(getPhoneId(), message.getPhoneId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return the connectionMode
	 */
	public ConnectionMode getConnectionMode() {
		return builder.connectionMode;
	}

	/**
	 * @return the userType
	 */
	public MqttUserType getUserType() {
		return builder.userType;
	}

	/**
	 * @return the serverAccountId
	 */
	public String getServerAccountId() {
		return builder.serverAccountId;
	}

	/**
	 * @return the tgicCompanyId
	 */
	public int getTgicCompanyId() {
		return builder.tgicCompanyId;
	}

	/**
	 * @return the registrationDate
	 */
	public long getRegistrationDate() {
		return builder.registrationDate;
	}

	/**
	 * @return the phoneId
	 */
	public String getPhoneId() {
		return builder.phoneId;
	}

	/**
	 * @return The size of the message body in bytes
	 */
	public int size() {
		// 1 mode + 1 user type + 8 account id + 4 company id + 8 date + 16 phone id = 38, which
		// holds when both strings fit their padded widths.
		return 38;
	}
}
