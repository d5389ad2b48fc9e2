package de.weltalor.umd.layer.services.functiontest

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import de.weltalor.umd.layer.app.ui.registration.functionTest.FunctionTestCallService
import de.weltalor.umd.util.EventType
import de.weltalor.umd.layer.model.network.request.SendFunctionTestEmergencyMessageRequest
import de.weltalor.umd.layer.model.sharedPreferences.ActivationState
import de.weltalor.umd.layer.model.sharedPreferences.MobileNumberValidationState
import de.weltalor.umd.layer.services.core.ServiceLocator
import de.weltalor.umd.layer.services.core.callbacks.SendFunctionTestEmergencyMessageCallback
import de.weltalor.umd.util.LogUtils
import java.io.UnsupportedEncodingException

/**
 * Handles the android specifics function test call.
 */
class FunctionTestCallManager : LifecycleService {

    /**
     * Blocks the calling thread for up to about a minute, polling the call state once per second;
     * returns whether the test call counts as valid and stores the resulting activation state.
     */
    override fun awaitTestCallResult(applicationContext: Context) :Boolean  {
        val manager =
            applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // start time of loop
        val startTime = System.currentTimeMillis()

        // Set once OFFHOOK has been seen. An IDLE state before that is ignored, because the call
        // has not started yet. The OFFHOOK log line is written only on the first sighting.
        var callOffhookTriggered = false

        // wait for call to finish, check every second (max wait time is one minute)
        while (System.currentTimeMillis()-startTime < 60000) {
            // Sleeping before the first check means the earliest exit is on the second poll, about
            // two seconds after the start.
            SystemClock.sleep(1000) // delay 1 second

            if (manager.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (!callOffhookTriggered) {
                    LogUtils.logVerbose("FunctionTestProcessService", "CALL-STATE: OFFHOOK")
                }
                callOffhookTriggered = true
            } else if (callOffhookTriggered && manager.callState == TelephonyManager.CALL_STATE_IDLE) {

                // call was first OFFHOOK then IDLE -> this is the end
                LogUtils.logVerbose("FunctionTestProcessService", "CALL-STATE: IDLE")
                // Ends the wait early; otherwise the loop runs until the 60000 ms limit.
                break
            }
        }

        // calculate the duration of the test call
        val duration = System.currentTimeMillis()-startTime

        // The test was successful if the call went off-hook and lasted longer than 8 seconds; a
        // call that never connected is a failure even after the full minute.
        val success = callOffhookTriggered && duration > 8000

        // update user status
        if (success) {
            // The duration is measured from the start of this method, not from the moment the call
            // went off-hook. It includes the one-second poll granularity, so a call that ends just
            // after the eighth second can read as about 9000 ms.
            LogUtils.logVerbose(
                "FunctionTestProcessService",
                "Function test call lasted $duration ms and is valid."
            )

            // A valid call does not produce a final result here; it only moves the state to
            // waiting for the result.
            ServiceLocator.instance.data.activationState = ActivationState.FUNCTION_TEST_AWAITING_RESULT
        } else {
            LogUtils.logVerbose(
                "FunctionTestProcessService",
                "Function test call lasted $duration ms and is NOT valid."
            )

            // A failed test stamps the time and resets the number's verification before setting
            // the negative result.
            ServiceLocator.instance.data.lastPushTimestamp = System.currentTimeMillis()
            ServiceLocator.instance.data.mobileNumberValidationState = MobileNumberValidationState.NOT_VERIFIED
            ServiceLocator.instance.data.activationState = ActivationState.FUNCTION_TEST_NEGATIVE_RESULT
        }
        return success
    }

    /**
     * Sends a test emergency event for the current account; the outcome is delivered only through
     * the callback.
     */
    override fun sendTestEmergencyMessage(applicationContext: Context,callback: SendFunctionTestEmergencyMessageCallback) {
        // read data from user data singleton
        val accountId = ServiceLocator.instance.data.accountId
        val securityToken = ServiceLocator.instance.data.securityToken

        // create backend request and call backend
        val now = System.currentTimeMillis()
        // The network class is sent twice, once as the enum and once as its name.
        val networkClass = ServiceLocator.instance.deviceIdentity.getNetworkClass(applicationContext)
        // Both timestamp arguments get the same instant.
        val request = SendFunctionTestEmergencyMessageRequest(
            accountId,
            securityToken,
            false,
            EventType.TEST,
            now,
            now,
            62.toByte(),
            null,
            null,
            networkClass,
            networkClass.name,
            emptyArray()
        )

        ServiceLocator.instance.network.sendEvent(request, applicationContext,callback)
    }

    @Throws(UnsupportedEncodingException::class)
    override fun startTestCall(applicationContext: Context) {
        // start the function test call service which will monitor the call
        val intent = Intent(applicationContext, FunctionTestCallService::class.java)
        // The same intent is sent twice with different actions: "start" is delivered first, then
        // "monitor".
        intent.action = "FunctionTestCallService.action.start"
        // startForegroundService obliges the service to call startForeground soon after it starts,
        // or the platform stops it.
        ContextCompat.startForegroundService(applicationContext, intent)
        intent.action = "FunctionTestCallService.action.monitor"
        ContextCompat.startForegroundService(applicationContext, intent)

        // call the test number (tel:*31#<test_call_number>)
        ServiceLocator.instance.deviceIdentity.sendTestCall(applicationContext)

        // mark the function test call as in progress
        ServiceLocator.instance.data.activationState = ActivationState.FUNCTION_TEST_CALL_IN_PROGRESS
    }

    companion object
}
