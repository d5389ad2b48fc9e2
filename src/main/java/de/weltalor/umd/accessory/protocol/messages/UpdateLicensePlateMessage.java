/*
 * Encodes a license plate update as a publish message. After the parent's bytes, the body holds
 * two byte arrays, major then minor, decoded as hex from the last eight characters of the
 * formatted plate. A null plate, or any failure while formatting or decoding, writes two 0xFF 0xFF
 * pairs instead.
 */
package de.weltalor.umd.accessory.protocol.messages;

import de.weltalor.umd.util.ByteUtils;
import de.weltalor.umd.util.LicensePlateFormatter;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.util.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class UpdateLicensePlateMessage extends PublishMessage {

	private static final byte[] FALLBACK_MAJOR_BYTES = { (byte) 0xFF, (byte) 0xFF };
	private static final byte[] FALLBACK_MINOR_BYTES = { (byte) 0xFF, (byte) 0xFF };

	private final String licensePlate;

    public UpdateLicensePlateMessage(final String licensePlate) {
		super(PublishType.UPDATE_LICENSE_PLATE);
		this.licensePlate = licensePlate;
	}

	@Override
    public void writeTo(final ByteBuffer buffer) throws UnsupportedEncodingException {
		super.writeTo(buffer);
		if (buffer == null)
			return;

		if (licensePlate != null) {
			try {
				final String formattedPlate = LicensePlateFormatter.format(licensePlate);

				// For a formatted plate "00AB12CD" (length 8), halfSize is 4, so minor comes from
				// "12CD" and major from "00AB". A plate shorter than 8 characters makes substring
				// throw, and the fallback is written.
				final int halfSize = formattedPlate.length() - 4;
				final int stringSize = formattedPlate.length();

				final byte[] minor = ByteUtils.hexToBytes(formattedPlate.substring(halfSize, stringSize));
				final byte[] major = ByteUtils.hexToBytes(formattedPlate.substring(halfSize - 4, stringSize - 4));

				// Both arrays are decoded before the first put, so a decoding error writes only
				// the fallback bytes.
				buffer.put(major);
				buffer.put(minor);
			} catch (final Exception e) {
				LogUtils.logErrorWithThrowable("UpdateLicensePlateMessage", "Error while encoding major and minor values: ", e);
				buffer.put(FALLBACK_MAJOR_BYTES);
				buffer.put(FALLBACK_MINOR_BYTES);
			}

		} else {
			buffer.put(FALLBACK_MAJOR_BYTES);
			buffer.put(FALLBACK_MINOR_BYTES);
		}
	}

	@Override
	public boolean equals(final Object other) {
		return super.equals(other)
				&& other != null
				&& other instanceof UpdateLicensePlateMessage
				&& ObjectUtils.equalsNullSafe(((UpdateLicensePlateMessage) other).getLicensePlate(), getLicensePlate());
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		if (licensePlate != null)
			result |= licensePlate.hashCode();

		return result;
	}

	@Override
    public int size() {
		// Counts two 2-byte fields after the parent's size, the same length as the fallback pairs.
		return super.size() + (Short.SIZE / 8) + (Short.SIZE / 8);
	}

	/**
	 * @return the licensePlate
	 */
	public String getLicensePlate() {
		return licensePlate;
	}

}
