/*
 * Runnable posted to the main looper when a sensor connects. It calls onCoordinatesChanged(5000,
 * 0) on the app environment, and does nothing when no environment exists.
 */
package de.weltalor.umd.accessory.sensor;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.env.AbstractLocationGuardian;
import de.weltalor.umd.util.LogUtils;

class StartListeningTask implements Runnable {

	final AccessoryCommunicationManager controller;

	StartListeningTask(AccessoryCommunicationManager controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		AbstractLocationGuardian environment = AppStartManager.getInstance().getEnvironment();
		if (environment != null) {
			LogUtils.logDebug("AccessoryCommunicationManager", "## AccessoyCommunicationManger startListening(5000, 0)" );
			environment.onCoordinatesChanged(5000L, 0L);
		}
	}

}
