package de.weltalor.umd.layer.services.core.bluetooth.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;

import de.weltalor.umd.R;
import de.weltalor.umd.account.UmdAccountManager;
import de.weltalor.umd.accessory.sensor.SensorController;
import de.weltalor.umd.data.db.DataAccessHelper;
import de.weltalor.umd.data.db.emergency.UserAccount;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.bluetooth.gatt.LeAccessoryCommunicationAccess;
import de.weltalor.umd.layer.services.core.bluetooth.scan.delay.BluetoothScanDelayType;
import de.weltalor.umd.layer.services.core.bluetooth.scan.delay.ScanDelayRequest;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSnapshot;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.LogUtils;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The thread for handling bluetooth discovery.
 */
public class BluetoothScanThread extends Thread implements ScanCompletionCallback, Observer {

    private EnvironmentStateSource stateHandler;
    /**
     * Set by update() on the dispatching thread; consumed by applyScanDelay() at the start of the
     * next loop pass.
     */
    private boolean delayPending = false;
    private Context context;
    private long scanTimeoutMs;
    private final SensorController sensor;
    private final BluetoothScanner scanController;

    /**
     * Cleared before each scan and set by onScanComplete; the loop reads it after being woken.
     */
    private BluetoothScanResult scanResult;

    /**
     * Cleared before each scan and set by onScanComplete; checked before the scan wait.
     */
    private boolean scanCompleted;

    private ScanDelayRequest scanDelayRequest;

    /**
     * Bluetooth Accessory thread constructor.
     */
    public BluetoothScanThread(SensorController sensor, Context context) {
        this.context = context;

        // read configuration
        try {
            // The resource is parsed as milliseconds. Any parse failure falls back to 5000 ms.
            // This is the pause after every scan cycle and after every error.
            scanTimeoutMs = Long.valueOf(context.getString(R.string.bluetooth_scan_timeout));
        } catch (Exception e) {
            LogUtils.logError("BluetoothScanThread", "Unable to parse bluetooth_scan_timeout. Using default value: 5000");
            scanTimeoutMs = 5000L;
        }

        this.stateHandler = EnvironmentStateMachine.getInstance();
        this.sensor = sensor;
        this.scanController = new BluetoothScanner(this);

        // set defaults
        EnvironmentStateMachine.getInstance().dispatchStates(this.context, EnvironmentStateEvent.SENSOR_SCANNING_INACTIVE,
                EnvironmentStateEvent.SENSOR_DISCONNECTED);

        // registers interested observers with stateHandler
        EnvironmentStateMachine.getInstance().registerObserver(
                this,
                EnvironmentStateEvent.DELAY_SENSOR_SCANNING,
                EnvironmentStateEvent.SENSOR_CONNECTED,
                EnvironmentStateEvent.SENSOR_DISCONNECTED,

                EnvironmentStateEvent.BLUETOOTH_ENABLED,
                EnvironmentStateEvent.BLUETOOTH_DISABLED,

                EnvironmentStateEvent.NATIONAL_POSITION,
                EnvironmentStateEvent.INTERNATIONAL_POSITION,

                EnvironmentStateEvent.PHONE_NUMBER_VALIDATED,
                EnvironmentStateEvent.PHONE_NUMBER_NOT_VALIDATED,

                EnvironmentStateEvent.AIRPLANE_MODE_ENABLED,
                EnvironmentStateEvent.AIRPLANE_MODE_DISABLED,

                EnvironmentStateEvent.APP_UPDATE_IS_REQUIRED,
                EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED,

                EnvironmentStateEvent.SIM_VALID,
                EnvironmentStateEvent.USER_CHANGED,
                EnvironmentStateEvent.START_SENSOR_SCANNING,
                EnvironmentStateEvent.STOP_SENSOR_SCANNING);
    }

    /**
     * Only Messages carrying an obj are handled, and obj is cast to EnvironmentStateSnapshot.
     */
    @Override
    public void update(final Observable observable, final Object data) {
        if (data != null && data instanceof Message &&
                ((Message) data).obj != null) {
            final EnvironmentStateSnapshot snapshot = (EnvironmentStateSnapshot) ((Message) data).obj;

            switch ( snapshot.getEvent() ) {
            case DELAY_SENSOR_SCANNING:
                // A missing request leaves delayPending unchanged, and the thread is not woken.
                scanDelayRequest = (ScanDelayRequest)((Message) data).getData().getSerializable("scanDelayRequest");
                if ( scanDelayRequest == null ) {
                    break;
                }

                delayPending = true;

                LogUtils.logVerbose("BluetoothScanThread", "Received a scan delay request: " + scanDelayRequest
                        .getDelayMillis());

                // The sensor is reset only for a parallel-running-application delay while a sensor
                // is connected; types are compared by id.
                if (scanDelayRequest.getType().getId() == BluetoothScanDelayType.PARALLEL_RUNNING_APPLICATION.getId() &&
                        EnvironmentStateEvent.includes(stateHandler.getOverallState(), EnvironmentStateEvent
                                .SENSOR_CONNECTED)) {
                    // Sensor disconnect is forced by this temporary event.
                    LogUtils.logInfo("BluetoothScanThread", "Forced sensor disconnect due to an temporary disable event.");
                    sensor.reset();
                }

                break;
            // These events stop a running scan without waking the thread.
            case APP_UPDATE_IS_REQUIRED:    // this also stops the scan if running!
            case PHONE_NUMBER_NOT_VALIDATED:
            case AIRPLANE_MODE_ENABLED:
            case BLUETOOTH_DISABLED:
            case STOP_SENSOR_SCANNING:
            case INTERNATIONAL_POSITION:
                scanController.stopScan();
                break;
            // Every other registered event wakes the thread, so it rechecks the scan conditions.
            // notify() ends whichever wait the loop is in: the disallowed wait, the scan wait, the
            // 500 ms pre-connect wait or the timeout pause.
            default:
                wakeScanner();
                break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // do everything allways within try/catch!

        LogUtils.logInfo("BluetoothScanThread", "bluetooth accessory detect started");

        // The loop never ends. Any exception, including InterruptedException, is logged and
        // followed by the normal pause, so repeated failures do not spin.
        while (true) {
            try {
                // apply a pending scan delay
                applyScanDelay();

                // wait while scanning is disallowed
                waitWhileDisallowed();

                // build the scan configuration, we need:
                // 1. session id
                // 2. a map, term. filter, with all pairs user account id / device id
                // 3. a map, term. filter, with all sensor-data devices
                ScanConfig mScanConfig = buildScanConfig();

                // report scanning as active
                stateHandler.dispatchState(context, EnvironmentStateEvent.SENSOR_SCANNING_ACTIVE);

                // start scanning
                scanResult = null;
                scanCompleted = false;
                // scanResult is cleared first so a result from the previous cycle is never
                // connected. After this the thread waits without a limit until onScanComplete or a
                // state event wakes it.
                scanController.startScan(mScanConfig);
                // Logs the fixed duration from buildScanConfig, not scanTimeoutMs.
                LogUtils.logVerbose("BluetoothScanThread", "Scanning for " + mScanConfig.scanTimeoutMillis + "ms");

                // pause the thread until it is woken by the scan callback, see onScanComplete
                synchronized (this) {
                    if (!scanCompleted) {
                        pauseScan(null);
                    }
                }

                // try to connect sensor, if one was detected
                LeAccessoryCommunicationAccess con = connectDevice(scanResult);
                // Non-null only when connect reported the device as connected.
                if ( con != null ) {
                    handleConnectedDevice(con);
                }

                // pause the thread for "no search" time
                pauseScan(scanTimeoutMs);
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable("BluetoothScanThread", ex.getMessage(), ex);

                try {
                    pauseScan(scanTimeoutMs);
                } catch (Exception pex) {
                    LogUtils.logErrorWithThrowable("BluetoothScanThread", "Unable to pause BluetoothScanThread: " + pex.getMessage(), pex);
                }
            }
        }

    }

    /**
     * Returns null when no device was found, when isScanDisallowed() reports scanning as
     * disallowed again, or when the found account is not valid while the current user is inactive.
     * Past the first check, the scan is stopped on every path while Bluetooth is enabled.
     */
    private LeAccessoryCommunicationAccess connectDevice( BluetoothScanResult result) throws InterruptedException {
        // connect if one was detected
        if (result == null || isScanDisallowed()) {
            return null;
        }

        LeAccessoryCommunicationAccess connection = null;
        try {

            Integer foundUserId = result.getUserAccountId();
            if ( foundUserId != null ) {
                // When the found account is valid, the user is told about the account switch,
                // using that account's license plate.
                if ( UmdAccountManager.getInstance().isValidAccount(context, DataAccessHelper.findUserAccountById(context, foundUserId)) )
                {
                    final UserAccount account = DataAccessHelper.findUserAccountById(context, foundUserId);

                    final String header =
                            context.getString(R.string.account_switched_header);

                    final String message =
                            String.format(context.getString(R.string.account_switched_sensor_connected),
                                    account.getLicensePlate());

                    ServiceRegistry.INSTANCE.getNotificationService().showAccountNotification(context, header, message);

                } else if ( EnvironmentStateEvent.includes(stateHandler.getOverallState(), EnvironmentStateEvent.CURRENT_USER_IS_INACTIVE) )
                {
                    return null;
                }
            }

            // The 500 ms wait can end early if a state event calls wakeScanner().
            synchronized (this) {
                // pause for 500ms before connecting
                wait(500L);
            }

            BluetoothDevice device = result.getBluetoothDevice();
            if (device != null) {
                // isReconnect is passed as reconnect. In connectToSensor it only decides whether
                // registration events are dispatched.
                connection = connectToSensor(device, result.isReconnect());
            }
        } finally {
            // stop the scan after the connect attempt
            if (ServiceLocator.instance.getBluetooth().isBluetoothEnabled()) {
                scanController.stopScan();
            }
        }
        return connection;
    }

    /**
     * Callback of finished scans.
     * {@see ScanCompletionCallback#onScanComplete()}
     */
    @Override
    public void onScanComplete(BluetoothScanResult result) {
        // May be called with a null result, meaning no device was found; the waiting loop then
        // skips the connect.
        stateHandler.dispatchState(context, EnvironmentStateEvent.SENSOR_SCANNING_INACTIVE);

        scanResult = result;

        synchronized (this) {
            scanCompleted = true;
        }

        // wake the thread
        wakeScanner();
    }

    private LeAccessoryCommunicationAccess connectToSensor(BluetoothDevice device,
                                  boolean reconnect) {

        try {
            // Registration events are dispatched only for a first connect, not for a reconnect.
            if (!reconnect) {
                stateHandler.dispatchState(context, EnvironmentStateEvent.SENSOR_REGISTRATION_INITIATED);
            }

            // report SENSOR_CONNECTION_ESTABLISHING
            stateHandler.dispatchState(context, EnvironmentStateEvent.SENSOR_CONNECTION_ESTABLISHING);

            // connect the LE device
            final LeAccessoryCommunicationAccess connection =
                    new LeAccessoryCommunicationAccess();
            // connect is always called with false, whatever reconnect is. isConnected() is read
            // right after it returns.
            connection.connect(false, device, context);
            if (connection.isConnected()) {
                return connection;
            }

            // report SENSOR_CONNECTION_NOT_ESTABLISHING
            stateHandler.dispatchState(context, EnvironmentStateEvent.SENSOR_CONNECTION_NOT_ESTABLISHING);

            if (!reconnect) {
                stateHandler.dispatchState(context, EnvironmentStateEvent.SENSOR_REGISTRATION_NOT_INITIATED);
            }
        } catch (Exception ex) {
            // An exception skips the NOT_ESTABLISHING and NOT_INITIATED dispatches and returns
            // null.
            LogUtils.logDebugWithThrowable("BluetoothScanThread", "Failed to connect LE device: ", ex);
        }


        return null;
    }

    /**
     * Build the configuration with scan duration.
     * 1. session id
     * 2. a map, term. filter, with all pairs user account id / device id
     * 3. a map, term. filter, with all sensor-data devices
     */
    private ScanConfig buildScanConfig() {

        Integer sessionId = DataAccessHelper.findAvailableMainAccountSid(context);
        Map accountToDeviceMap = DataAccessHelper.getUserAccountMap(context);
        Map sensorOnlyMap = DataAccessHelper.getSensorDataMap(context);

        // The 15000 ms scan duration is fixed and separate from scanTimeoutMs.
        ScanConfig mScanConfig = new ScanConfig(
                15000,
                sessionId,
                accountToDeviceMap,
                sensorOnlyMap);

        return mScanConfig;
    }

    private void waitWhileDisallowed() throws InterruptedException {
        synchronized (this) {
            // The condition is rechecked after every wake, because any state event calls notify().
            while (isScanDisallowed()) {
                this.wait();
            }
        }
    }

    /**
     * Returns true when scanning is disallowed. All seven states must be present, plus at least
     * one registered sensor or user account. Example: all states present with 0 sensors and 0
     * accounts gives true; with 1 sensor and 0 accounts it gives false.
     */
    private boolean isScanDisallowed() {

        Long overallState = stateHandler.getOverallState();

        if (EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.NATIONAL_POSITION)
                && EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.SENSOR_DISCONNECTED)
                && EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.AIRPLANE_MODE_DISABLED)
                && EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.BLUETOOTH_ENABLED)
                && EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.SIM_VALID)
                && EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.APP_UPDATE_IS_NOT_REQUIRED)
                && EnvironmentStateEvent.includes(overallState, EnvironmentStateEvent.PHONE_NUMBER_VALIDATED)) {
            Integer sensorDataCount = DataAccessHelper.getSensorDataCount(context);
            Integer userAccountCount = DataAccessHelper.getUnassignedAccountCount(context);
            if (sensorDataCount == 0 && userAccountCount == 0) {
                LogUtils.logVerbose("BluetoothScanThread", "Scan is currently disallowed due to count of registered sensors and users without a registered sensor (== 0).");
                return true;
            }
            return false;
        }

        LogUtils.logVerbose("BluetoothScanThread", "Scan is currently disallowed due to environment states.");
        return true;
    }

    /**
     * pause till an event or for a given time.
     * @param pause pause in ms, or <code>null</code> to wait until woken
     * @throws InterruptedException if interrupted while waiting
     */
    private void pauseScan(Long pause) throws InterruptedException {

        synchronized (this) {
            if (pause != null) {
                LogUtils.logVerbose("BluetoothScanThread", "Pausing the scan for " + pause + "ms");
                // A timed pause can end early through wakeScanner().
                this.wait(pause);
            } else {
                LogUtils.logVerbose("BluetoothScanThread", "Pausing the scan indefinitely.");
                this.wait();
            }
        }
    }

    // wake the thread
    private void wakeScanner() {
        synchronized (this) {
            this.notify();
        }
    }

    private void handleConnectedDevice(LeAccessoryCommunicationAccess con) {
        if (con.getDevice() != null) {
            if( con.getDevice().getBluetoothClass() != null)
                LogUtils.logInfo("BluetoothScanThread", String.format("major: %s, device class: %s, general=%s", con.getDevice().getBluetoothClass()
                        .getMajorDeviceClass(), con.getDevice().getBluetoothClass().getDeviceClass(), con.getDevice().getBluetoothClass().toString()));
        }

        sensor.setConnection(con);
    }

    /**
     * Delay the scan if a delay request is pending.
     * @throws InterruptedException if interrupted while sleeping
     */
    private void applyScanDelay() throws InterruptedException {
        // The delay uses Thread.sleep, so state events cannot shorten it. An unknown type clears
        // the request without sleeping.
        if ( delayPending && scanDelayRequest != null ) {

            String reason;
            switch ( scanDelayRequest.getType() ) {
                case FIRST_GUEST_CONNECT_DENIED :
                    reason = "First guest connect denied";
                    break;
                case PARALLEL_RUNNING_APPLICATION :
                    reason = "Parallel running application";
                    break;
                case INVALID_SENSOR_RETURN_CODE:
                    reason = "Sensor return negative error code";
                    break;
                default:
                    LogUtils.logWarning("BluetoothScanThread", "delayScanning(): unknown reason");

                    delayPending = false;
                    return;
            }
            LogUtils.logInfo("BluetoothScanThread", String.format("Delaying scan for %s ms because: %s", scanDelayRequest.getDelayMillis(),
                    reason));

            Thread.sleep(scanDelayRequest.getDelayMillis());
            // Cleared only after the full sleep. An interrupt leaves it set, so the delay is
            // applied again on the next pass.
            delayPending = false;
        }
    }
}
