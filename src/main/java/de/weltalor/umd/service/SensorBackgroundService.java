/*
 * Long-running foreground service that sets up environment monitoring. onCreate initializes the
 * AppStartManager and AccessoryCommunicationManager singletons with the application context. It
 * also registers two broadcast receivers, one for system changes and one for battery and power
 * events. Each start command attaches a phone-state or subscription listener depending on the
 * platform level, creates a WatchDogTimeoutMonitor and moves the service into the foreground with
 * a notification for the current environment state. Removing the app's task launches
 * KeepAliveActivity.
 */
package de.weltalor.umd.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;

import de.weltalor.umd.accessory.sensor.AccessoryCommunicationManager;
import de.weltalor.umd.accessory.sensor.WatchDogTimeoutMonitor;
import de.weltalor.umd.activity.KeepAliveActivity;
import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.env.BatteryMonitor;
import de.weltalor.umd.env.PhoneNetworkStateMonitor;
import de.weltalor.umd.env.SubscriptionInfoMonitor;
import de.weltalor.umd.env.SystemEnvironmentGuardian;
import de.weltalor.umd.env.control.TelephonyControlImpl;
import de.weltalor.umd.notify.NotificationHelper;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

public class SensorBackgroundService extends Service {
	private AppStartManager stateTracker;
	private TelephonyControlImpl environmentMonitor;
	private AccessoryCommunicationManager sensorManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		this.sensorManager = AccessoryCommunicationManager.getInstance();
		this.stateTracker = AppStartManager.getInstance();
		// Passing the application context keeps these singletons from holding a reference to this
		// service instance.
		this.stateTracker.init(getApplicationContext());
		this.sensorManager.initialize(getApplicationContext());
		registerReceivers();
	}

    /**
     * Restarts the keep alive activity when the task is removed.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(Intent rootIntent) {
        LogUtils.logInfo("SensorBackgroundService", "onStartCommand->onTaskRemoved: " + (rootIntent != null ? rootIntent.toString() : "<null>"));

        Intent restartKeepAliveActivity = new Intent(this, KeepAliveActivity.class);
        // Starting an activity from a service context requires a new task.
        restartKeepAliveActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(restartKeepAliveActivity);
    }
	
	/* Phone state based listener used for sdk < 24 */
	@SuppressWarnings("deprecation")
	private void startLegacyMonitoring() {
		this.environmentMonitor = new TelephonyControlImpl(getApplicationContext());
		// The OR-ed flags register one listener for both signal strength and service state
		// changes.
		this.environmentMonitor.listen(new PhoneNetworkStateMonitor(getApplicationContext()),
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|
				PhoneStateListener.LISTEN_SERVICE_STATE);
	}
	
	/* Subscription based listener used for sdk >= 24 */
	private void startSubscriptionMonitoring() {
		SubscriptionInfoMonitor monitor = new SubscriptionInfoMonitor(getApplicationContext());
		SubscriptionManager
				.from(getApplicationContext())
				.addOnSubscriptionsChangedListener(monitor);
	}
	
	private void registerReceivers() {
		registerSystemReceiver();
		registerBatteryReceiver();
	}
	
	private void registerSystemReceiver() {
		IntentFilter filter = createSystemIntentFilter();
		registerReceiver(new SystemEnvironmentGuardian(), filter);
	}
	
	/**
	 * Protected so a subclass can change which system actions the guardian receives.
	 */
	protected IntentFilter createSystemIntentFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.intent.action.SIM_STATE_CHANGED");
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		filter.addAction("de.weltalor.umd.env.PARALLEL_APPLICATION");
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		
		return filter;
	}
	
	private void registerBatteryReceiver() {
		IntentFilter filter = createBatteryIntentFilter();
		// Battery changed is a sticky broadcast, so this registration delivers the last battery
		// status to the receiver right away.
		registerReceiver(new BatteryMonitor(), filter);
	}
	
	protected IntentFilter createBatteryIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		return filter;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Starts the simple env monitoring and all relevant components
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// N is API 24. This branch runs on every start command, and each run registers a new
		// listener object.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			startLegacyMonitoring();
		} else {
			startSubscriptionMonitoring();
		}
		new WatchDogTimeoutMonitor();

		// run as foreground service with the notification for the current state
		Notification notification = NotificationHelper.getInstance().buildNotification(this.getApplicationContext(), EnvironmentStateMachine.getCurrentStateType());
		// Foreground id 10 must be nonzero; a later start with the same id replaces the
		// notification shown.
		startForeground(10, notification);
		
		// Not sticky: if the system kills the process, the service is not restarted unless new
		// start intents arrive.
		return Service.START_NOT_STICKY;
	}
}
