package de.weltalor.umd.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Gives a license plate in the hex form used on the sensor: the plate without spaces, upper-case,
 * as lower-case hex of its UTF-8 bytes. The last 8 characters are the iBeacon major (4) and minor
 * (4) that the sensor is given and advertises.
 */
public final class LicensePlateFormatter {

    private LicensePlateFormatter() {
    }

    public static String format(String licensePlate) {
        byte[] bytes = licensePlate.replace(" ", "").toUpperCase(Locale.GERMANY).getBytes(Charset.forName("UTF-8"));
        return ByteUtils.bytesToHex(bytes).toLowerCase(Locale.ROOT);
    }
}
