package de.weltalor.umd.layer.services.os.bluetooth

import android.os.ParcelUuid
import de.weltalor.umd.util.ByteUtils
import java.util.UUID

/**
 * Used as BeaconData.companion.
 */
internal class IBeaconParser constructor() {

    /**
     * Expects the record to begin at the 0x02 0x15 type and length bytes, with at least 22 bytes.
     * Shorter arrays throw ArrayIndexOutOfBoundsException. Null input, or a different prefix,
     * yields an empty BeaconData.
     */
    fun parseBeacon(scanRecord: ByteArray?): BeaconData {

        // initialize empty beacon
        val beacon = BeaconData(null)

        // validate scanRecord is not null
        if (scanRecord == null) {
            return beacon
        }

        // validate first two bytes of scanRecord values (if they are an iBeacon)
        if (scanRecord[0] == 0x02.toByte() && scanRecord[1] == 0x15.toByte()) {

            // fetch UUID of beacon (bytes 2 - 17)
            val beaconUUID = ByteArray(16)
            // The end index is exclusive, so this copies bytes 2 to 17.
            scanRecord.copyInto(beaconUUID, 0, 2, 18)
            // 16 bytes give 32 hex characters, which are split 8-4-4-4-12 below.
            var beaconUUIDHex = ByteUtils.bytesToHex(*beaconUUID)

            // format the hex string as UUID (add "-" separators)
            beaconUUIDHex = beaconUUIDHex.substring(0, 8) + "-" +
                    beaconUUIDHex.substring(8, 12) + "-" +
                    beaconUUIDHex.substring(12, 16) + "-" +
                    beaconUUIDHex.substring(16, 20) + "-" +
                    beaconUUIDHex.substring(20, 32)

            // assign the value to the beacon represented by this instance
            beacon.uuid = ParcelUuid(UUID.fromString(beaconUUIDHex))

            // major (bytes 18 - 19), translates bytes to integer
            beacon.major = (scanRecord[18].toInt() and 0xFF) * 256 + (scanRecord[19].toInt() and 0xFF)

            // minor (bytes 20 - 21)
            beacon.minor = (scanRecord[20].toInt() and 0xFF) * 256 + (scanRecord[21].toInt() and 0xFF)
        }
        return beacon
    }
}
