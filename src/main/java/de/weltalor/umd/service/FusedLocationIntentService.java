package de.weltalor.umd.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.util.LogUtils;

/**
 * IntentService for fused location provider background updates.
 */
public class FusedLocationIntentService extends IntentService {

	/**
	 * The system needs a no-argument constructor to instantiate the service. The name labels the
	 * worker thread.
	 */
	public FusedLocationIntentService() {
		this("Fused Location Intent Service");
	}

	public FusedLocationIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			if (intent != null && intent.hasExtra("com.google.android.location.LOCATION")) {
				Location location = intent.getParcelableExtra("com.google.android.location.LOCATION");
				// A location that arrives before the environment exists is dropped, not queued.
				if (AppStartManager.getInstance().getEnvironment() != null) {
					// inform the environment about the location change
					AppStartManager.getInstance().getEnvironment().onLocationChanged(location);
				}
			}

		} catch (Exception ex) {
			// there is not much we can do here
			LogUtils.logVerboseWithThrowable("FusedLocationIntentService", ex.getMessage(), ex);
		}
	}
}
