/*
 * Owns the single link to a connected sensor and the threads that serve it. initialize must run
 * first: it stores the context and starts Bluetooth scanning, and setConnection does nothing
 * without that context. On connection, startWorkers builds fresh queues and several pieces around
 * them: a write thread fed through an outbound SensorDataQueue, a data processor fed through an
 * inbound one, a receive thread reading the sensor, and a SensorConnectionHandler that sends
 * through the outbound queue. connectSensor is then called on that session, and a false result
 * disconnects at once. Disconnect, reset and a failed function test all end in handleDisconnect,
 * which closes the session, interrupts the threads and publishes the disconnect states.
 */
package de.weltalor.umd.accessory.sensor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.weltalor.umd.activity.helper.AppStartManager;
import de.weltalor.umd.layer.app.UMDApplication;
import de.weltalor.umd.layer.model.database.supportLog.SupportLogType;
import de.weltalor.umd.layer.services.core.bluetooth.scan.BluetoothScanThread;
import de.weltalor.umd.layer.services.registry.ServiceRegistry;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AccessoryCommunicationManager implements SensorCallback, SensorController {

    private Context context;
    /**
     * Both queues are replaced with new ones on every connection in startWorkers, so the new
     * threads never drain data queued for an earlier sensor.
     */
    private Queue writeQueue = new ConcurrentLinkedQueue();
    private Queue readQueue = new ConcurrentLinkedQueue();
    private AccessoryWriteThread writeThread;
    private SensorDataQueue outboundHandler;
    private QueueWorkerThread dataProcessThread;
    private SensorDataQueue inboundHandler;

    private BluetoothScanThread bluetoothScanner;

    private Thread receiveThread;
    /**
     * Volatile and only set inside synchronized methods. handleDisconnect clears it, so a second
     * disconnect for the same session does no teardown.
     */
    private volatile boolean connected = false;
    private SensorConnectionHandler sensorSession;
    private SensorConnection accessory;

    AccessoryCommunicationManager() {
    }

    /**
     * Returns the holder's single instance; the package-private constructor keeps code outside the
     * package from making more.
     */
    public static AccessoryCommunicationManager getInstance() {
        return AccessoryManagerHolder.INSTANCE;
    }

    /**
     * This method is called when a sensor is connected.
     * It sets up the queues and worker threads and starts listening
     * for location changes on the main thread.
     *
     * @param accessory Connection which represent the sensor
     */
    @Override
    public synchronized void setConnection(SensorConnection accessory) {
        Context context = getContext();
        if (context != null && accessory != null) {
            LogUtils.logInfo("AccessoryCommunicationManager",
                    String.format("Accessory connected: %s", accessory.getDeviceName()));
            connected = true;
            this.accessory = accessory;
            // register callback
            this.accessory.setCallback(this);

            notifySensorConnected(context, accessory);
            startListeningOnMainThread();

            // startWorkers must come before connectSensor, because it creates the sensorSession
            // used on the next line.
            startWorkers(accessory);
            boolean send = sensorSession.connectSensor();
            if (!send) {
                // Something went wrong
                handleDisconnect();
            }
        } else {
            LogUtils.logError("AccessoryCommunicationManager",
                    "Illegal Android context or accessory communication access to process: <null>");
        }
    }

    public synchronized boolean requestConnectMode(SensorConnectMode connectMode) {
        if (sensorSession == null) {
            return false;
        }
        // A new mode is only requested while the session is in DEFAULT_CONNECTION. If it is
        // already in a setup mode, or no sensor is connected, the result is false and
        // connectWithMode is not called.
        final boolean mayConnectWithMode = this.sensorSession.getConnectMode() == SensorConnectMode.DEFAULT_CONNECTION;
        return mayConnectWithMode && this.sensorSession.connectWithMode(connectMode);
    }

    private void startListeningOnMainThread() {
        try {
            // The location request is posted to the main looper, so it runs on the main thread
            // rather than the caller's.
            Handler mHandler = new Handler(Looper.getMainLooper());

            mHandler.post(new StartListeningTask(this));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AccessoryCommunicationManager", e.getMessage(), e);
        }
    }

    private void notifySensorConnected(Context context, SensorConnection accessory) {
        Bundle data = new Bundle();
        data.putString("MacAddress", accessory.getDeviceName());

        // SENSOR_CONNECTED carries the device name under the "MacAddress" key.
        EnvironmentStateMachine.getInstance().dispatchState(context, data, EnvironmentStateEvent.SENSOR_CONNECTED);
        EnvironmentStateMachine.getInstance().dispatchState(this.context, EnvironmentStateEvent.SENSOR_CONNECTION_NOT_ESTABLISHING);
    }

    public synchronized void handleDisconnect() {
        LogUtils.logInfo("AccessoryCommunicationManager", "onAccessoryDisconnect()");

        final Context context = this.getContext();

        // Teardown only runs for a live connection. When not connected but scanning has started,
        // only the two disconnect states are sent.
        if (context != null && this.connected) {
            ServiceRegistry.INSTANCE.getSupportLogSender().addSupportLogEntry(System.currentTimeMillis(), SupportLogType.SENSOR_DISCONNECTED);
            this.connected = false;

            // unregister callback
            this.accessory.setCallback(null);
            this.accessory = null;

            sensorSession.close();
            sensorSession = null;

            stopWorkers();

            EnvironmentStateMachine.getInstance().dispatchStates(context,
                    EnvironmentStateEvent.SENSOR_DISCONNECTED,
                    EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED);

            // Location tracking is stopped unless the companion reports itself active.
            if(!UMDApplication.companion.isActive()) {
                AppStartManager.getInstance().getEnvironment().stop();
            }

        } else if (bluetoothScanner != null) {
            EnvironmentStateMachine.getInstance()
                    .dispatchStates(context, EnvironmentStateEvent.SENSOR_DISCONNECTED,
                            EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_FINISHED);
        }
    }


    @Override
    public void reset() {
        LogUtils.logInfo("AccessoryCommunicationManager", "Accessory disconnected forced!");

        handleDisconnect();
    }

    /**
     * A failed function test leaves the app without full access; the connected sensor is let go,
     * as on a change of the account's state.
     */
    public void onFunctionTestFailed() {
        reset();
    }

    @Override
    public void onDisconnected() {
        LogUtils.logInfo("AccessoryCommunicationManager", "Accessory disconnected");

        handleDisconnect();
    }

    /**
     * This method creates new queues and starts the threads required for the
     * communication: the sensor data read, the sensor data write and the
     * sensor data processing.
     *
     * @param accessory Connection which represent the sensor
     */
    protected synchronized void startWorkers(SensorConnection accessory) {
        this.writeQueue = new ConcurrentLinkedQueue();
        this.readQueue = new ConcurrentLinkedQueue();

        // Each worker gets a weak reference to the context. QueueWorkerThread rejects it if the
        // context is null, so this must run after initialize has stored a real context.
        this.writeThread = new AccessoryWriteThread(new WeakReference(this.context), accessory, this.writeQueue);
        // Each SensorDataQueue pairs a queue with the thread that drains it.
        this.outboundHandler = new SensorDataQueue(this.writeQueue, this.writeThread);

        // This manager is the controller so the processor can read the current connect mode.
        this.dataProcessThread = new AccessoryDataProcessor(new WeakReference(this.context), this, accessory, this.readQueue);
        this.inboundHandler = new SensorDataQueue(this.readQueue, this.dataProcessThread);

        this.sensorSession = new SensorConnectionHandler(new WeakReference(this.context),
                this.outboundHandler, accessory);

        // The receive thread reads from the accessory and enqueues into the inbound handler, which
        // feeds the data processor.
        this.receiveThread = new ReceiverBuilder().withAccessory(accessory).withQueue(
                this.inboundHandler).build();

        // Threads start only after every queue, handler and the session exist.
        this.writeThread.start();
        this.dataProcessThread.start();
        this.receiveThread.start();
    }

    /**
     * This method stops all active threads for communication with a sensor.
     * They will be newly allocated when setConnection() is called the next time.
     */
    protected synchronized void stopWorkers() {
        // The accessory to close is taken from the data processor, which holds the connection
        // given to startWorkers.
        closeAccessory(this.dataProcessThread.getAccessory());
        // Interrupting ends each run loop, which checks the interrupted flag on every pass. The
        // loops restore that flag when a wait is interrupted.
        interruptWorker(this.writeThread);
        interruptThread(this.receiveThread);
        interruptWorker(this.dataProcessThread);
        this.outboundHandler = null;
        this.inboundHandler = null;

        EnvironmentStateMachine.getInstance().unregisterObserver(sensorSession);

        this.sensorSession = null;
    }

    private synchronized void closeAccessory(SensorConnection accessory) {
        if (accessory != null) {
            try {
                accessory.close();
            } catch (Exception e) {
                LogUtils.logInfo("AccessoryCommunicationManager", e.getMessage());
            }
        }
    }

    private synchronized void interruptWorker(QueueWorkerThread worker) {
        if (worker != null) {
            try {
                worker.interrupt();
            } catch (Exception e) {
                LogUtils.logInfo("AccessoryCommunicationManager", e.getMessage());
            } finally {
            }
        }
    }

    public static synchronized void interruptThread(Thread thread) {
        if (thread != null) {
            try {
                thread.interrupt();
            } catch (Exception e) {
                LogUtils.logInfo("AccessoryCommunicationManager", e.getMessage());
            } finally {
            }
        }
    }

    /**
     * Must be called before any connection: it provides the context that every later step checks,
     * and starts the scanner that handleDisconnect tests for.
     */
    public synchronized void initialize(Context context) {
        this.context = context;

        this.bluetoothScanner = new BluetoothScanThread(this, this.context);
        this.bluetoothScanner.start();
    }

    private Context getContext() {
        return this.context;
    }

    @Override
    public SensorConnectionHandler getSensorSession() {
        return sensorSession;
    }
}
