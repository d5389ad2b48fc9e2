package de.weltalor.umd.layer.app.ui.settings

import android.content.DialogInterface
import de.weltalor.umd.layer.services.core.ServiceLocator

/**
 * Positive button of the register-new-sensor dialog: forgets the account's stored sensor, so the
 * next sensor found is registered for it.
 */
class RegisterSensorClickListener(private val activity: SettingsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ServiceLocator.getInstance().getSensorRepository().deleteByAccountSid(ServiceLocator.getInstance().currentUserId)
    }
}
