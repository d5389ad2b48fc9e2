package de.weltalor.umd.layer.app.ui.settings

import android.content.DialogInterface
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.statehandler.EnvironmentStateEvent
import de.weltalor.umd.statehandler.EnvironmentStateMachine

/**
 * Positive button of the register-new-sensor dialog: forgets the account's stored sensor and starts
 * the scan, so the next sensor found is registered for it.
 */
class RegisterSensorClickListener(private val activity: SettingsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ServiceLocator.getInstance().getSensorRepository().deleteByAccountSid(ServiceLocator.getInstance().currentUserId)
        EnvironmentStateMachine.getInstance().dispatchState(activity.applicationContext, EnvironmentStateEvent.START_SENSOR_SCANNING)
    }
}
