package de.weltalor.umd.layer.app.ui.settings

import android.content.DialogInterface
import de.weltalor.umd.accessory.sensor.AccessoryCommunicationManager
import de.weltalor.umd.accessory.sensor.SensorConnectMode

/**
 * Positive button of the reset dialog: asks the connected sensor's session for a reset connection.
 */
class ResetSensorClickListener(activity: SettingsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AccessoryCommunicationManager.getInstance()
            .requestConnectMode(SensorConnectMode.SETUP_SENSOR_RESET)
    }
}
