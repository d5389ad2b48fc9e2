package de.weltalor.umd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a set of functions to handle dynamic byte arrays
 */
public class ByteUtils {

    /**
     * Reads the byte representation out of the provided input stream until the
     * end of the stream is reached
     * 
     * @param input
     *            a valid byte stream
     * @return the resulting bytes as an array
     * @throws IOException
     */
    public static final byte[] readFully(InputStream input) throws IOException {
        // Reads in 8 KB chunks until read returns -1, so this blocks until the stream ends; the
        // stream is left open.
        byte[] buffer = new byte[8192];
        int count;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((count = input.read(buffer)) != -1) {
            // Copies only the count bytes actually read, because the last chunk is usually
            // partial.
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    /**
     * Converts a short from to a small byte array
     * 
     * @param s
     *            the short that needs to be converted
     * @return a 2-byte array filled with the value of s
     */
    public static final byte[] shortToBytes(int s) {
        byte[] result = new byte[2];
        // Big-endian: 0x1234 gives {0x12, 0x34}; bits above the low 16 are dropped, so 0x12345
        // gives {0x23, 0x45}.
        result[0] = (byte) ((s >> 8) & 0xFF);
        result[1] = (byte) (s & 0xFF);
        return result;
    }

    /**
     * Converts a 2-byte array to a short
     * 
     * @param b
     *            the array that needs to be converted
     * @return the value of the short - null not existing byte array will
     *         result in -1. Only byte arrays with the size of 2 can be
     *         converted with this method.
     */
    public static final int bytesToShort(byte[] b) {
        // -1 marks bad input and cannot clash with a real result, which always lies between 0 and
        // 65535.
        int result = -1;
        if (b != null && b.length == 2) {
            result = 0;

            // Masking with 0xFF stops sign extension, so {0xFF, 0xFE} gives 65534 rather than a
            // negative number.
            result |= ((b[0] & 0xFF) << 8);
            result |= (b[1] & 0xFF);
        }
        return result;
    }

    /**
     * Converts a byte array to an integer. A integer value consists always of
     * 4-bytes. The most significant byte is at the lowest position.
     * 
     * @param b
     *            the array that needs to be converted. A minimum of the size of
     *            4 to the position of offset needs to be given. Offset does not
     *            need to be 0.
     * @param offset
     *            array position at which the integer value starts
     * @return the integer value that was identified starting at position offset
     *         thru offset + 3. In case of a wrong configuration (not existing
     *         array, invalid offset, small array, etc.) 0 is returned.
     */
    public static final int bytesToInt(byte[] b, int offset) {
        int result = 0;

        // Invalid input returns 0, which looks the same as the bytes 00 00 00 00.
        if (b != null && offset >= 0 && b.length >= offset + 4) {
            int pos = offset;
            for (int i = 24; i >= 0 && pos < offset + 4; i -= 8, pos++) {
                // Big-endian: {0x01, 0x02, 0x03, 0x04} gives 0x01020304; a first byte of 0x80 or
                // more gives a negative int.
                result |= ((b[pos] & 0xFF) << i);
            }
        }
        return result;
    }

    /**
     * Converts a byte array to an long. A long value consists always of 8-bytes.
     * The most significant byte is at the lowest position.
     * 
     * @param b
     *            the array that needs to be converted. A minimum of the size of
     *            8 to the position of offset needs to be given. Offset does not
     *            need to be 0.
     * @param offset
     *            array position at which the long value starts
     * @return the long value that was identified starting at position offset
     *         through offset + 7. In case of a wrong configuration (not existing
     *         array, invalid offset, small array, etc.) 0 is returned.
     */
    public static final long bytesToLong(byte[] b, int offset) {
        long result = 0;

        if (b != null && offset >= 0 && b.length >= offset + 8) {
        	int pos = offset;
            for (int i = 56; i >= 0 && pos < offset + 8; i -= 8, pos++) {
                // The cast to long before shifting is required, because an int shift uses only the
                // low five bits of the distance, so 56 would act as 24.
                result |= ((long) (b[pos] & 0xff) << i);
            }
        }
        return result;
    }
    

    /**
     * Translates a hex string to a byte array.
     * 
     * @param hex
     *            the string representation that should be converted. Note: The
     *            string cannot by of an uneven size. Otherwise the _bytes-array
     *            remains null.
     * @return if the string can be converted the byte array that is containing
     *         the byte representations of hex. Null otherwise.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] _bytes = null;
        // Null or odd-length input returns null; an empty string returns an empty array.
        if (hex != null && hex.length() % 2 == 0) {
            int len = hex.length();
            _bytes = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                // Each pair of characters forms one byte, high digit first: "1f" or "1F" gives
                // 0x1F.
                _bytes[i / 2] = (byte) ((Character.digit(
                        hex.charAt(i), 16) << 4) 
                         + Character.digit(
                        hex.charAt(i + 1), 16));
            }
        }
        return _bytes;
    }

    /**
     * Returns a hex string representation of the given byte sequence
     * 
     * @param bytes
     *            the bytes
     * @return a string with the hex representation
     */
    public static final String bytesToHex(final byte... bytes) {
        // Null gives an empty string rather than null.
        return bytes != null ? bytesToHexRange(0, bytes.length, bytes) : "";
    }
    
    /**
     * Returns a hex string representation of the given byte sequence with
     * respect of the positions of the first element and the maximum of bytes
     * to be handled. 
     * 
     * @param start
     *            position of the first element
     * @param maxCount
     *            maximum of bytes to be handled
     * @param bytes
     *            the bytes
     * @return a string with the hex representation
     */
    public static final String bytesToHexRange(int start, int maxCount, final byte... bytes) {
        StringBuilder buffer = new StringBuilder();
        // Null or empty input gives an empty string, whatever start and maxCount are.
        if (bytes != null && bytes.length > 0) {
            // start and maxCount are not checked against the array; the caller must keep start +
            // maxCount within its length, or indexing throws ArrayIndexOutOfBoundsException.
            for (int i = start, count = maxCount + start; i < count; i++) {
                // Uppercase, two digits per byte: {0x0A, 0xFF} gives "0AFF".
                buffer.append(String.format("%02X", bytes[i]));
            }
        }
        return buffer.toString();
    }

}
