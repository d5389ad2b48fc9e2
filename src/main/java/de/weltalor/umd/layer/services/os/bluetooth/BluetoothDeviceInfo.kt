package de.weltalor.umd.layer.services.os.bluetooth

import android.bluetooth.BluetoothDevice
import de.weltalor.umd.util.ByteUtils
import java.util.Locale

/**
 * Used to enhances the Android bluetooth device with more information for analyzing
 */
class BluetoothDeviceInfo(
    val device: BluetoothDevice,
    val serviceUuids: List<*>?,
    var major: Int?,
    var minor: Int?
) {
    /**
     * False whenever either value is null.
     */
    val isBeaconDataIncomplete: Boolean
        get() = this.hasBeaconData() && major == 0 && minor == 0

    /**
     * Builds the identifier from the major and minor values.
     * @return The major and minor values as lower-case hex string.
     */
    val licensePlate: String
        get() {
            // Both values must be set, or !! throws NullPointerException; check hasBeaconData
            // first. The output is the major bytes followed by the minor bytes.
            val uuidMajor = ByteUtils.shortToBytes(major!!)
            val uuidMinor = ByteUtils.shortToBytes(minor!!)
            val payloadHex = ByteUtils.bytesToHex(*uuidMajor) + ByteUtils.bytesToHex(*uuidMinor)
            // Lower-casing uses the default locale.
            return payloadHex.lowercase(Locale.getDefault())
        }

    fun hasBeaconData(): Boolean {
        return major != null && minor != null
    }
}
