/*
 * Runs the monitoring work for FunctionTestCallService. It suspends until the test call result
 * arrives, then opens the awaiting-result screen or the negative-result screen in a new, cleared
 * task. Finally it stops the service and clears the active-call flag.
 */
package de.weltalor.umd.layer.app.ui.registration.functionTest

import android.content.Intent
import de.weltalor.umd.layer.services.registry.ServiceRegistry
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block FunctionTestCallService launches for its monitor action.
 */
internal class OnStartCommandCoroutine(private val service: FunctionTestCallService, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) = service.onStartCommandCoroutine()
}

internal suspend fun FunctionTestCallService.onStartCommandCoroutine() {
	val functionTestService = ServiceRegistry.getFunctionTestService()
	// A true result leads to the awaiting-result screen, and false leads to the negative-result
	// screen.
	val intent = if (functionTestService.awaitTestCallResult(applicationContext)) {
		Intent(applicationContext, FunctionTestAwaitingResultActivity::class.java)
	} else {
		Intent(applicationContext, FunctionTestNegativeResultActivity::class.java)
	}

	// A Service context needs NEW_TASK to start an activity. CLEAR_TASK drops any activities left
	// in that task.
	intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

	startActivity(intent)

	stopSelf()
	FunctionTestCallService.setCallActive(false)
}
