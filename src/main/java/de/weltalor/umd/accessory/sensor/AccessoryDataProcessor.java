/*
 * Drains raw sensor chunks from the inbound queue, splits them into packets and turns each packet
 * into state-machine events. Every chunk is first published whole as SENSOR_MESSAGE. Packets are
 * then parsed from an offset, and publishes, connect and publish acknowledgements, and pings are
 * routed to their handlers. A publish with state and crashIndex schedules a crash alert 3 seconds
 * out; readings that arrive meanwhile update that pending alert instead of starting a new one.
 * Pings feed the watchdog, and a 30-second idle wait with no recent watchdog report raises a
 * missing-watchdog alert.
 */
package de.weltalor.umd.accessory.sensor;

import android.content.Context;
import android.os.Bundle;

import de.weltalor.umd.accessory.protocol.MqttPacket;
import de.weltalor.umd.accessory.protocol.MqttPacketEncoder;
import de.weltalor.umd.accessory.protocol.messages.ConnectionStateMessage;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.LogUtils;
import de.weltalor.umd.vo.ProtocolReadingConverter;
import de.weltalor.umd.vo.SensorData;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.Timer;

/**
 * Thread to process the received data from the sensor
 */
public class AccessoryDataProcessor extends QueueWorkerThread {

    /**
     * Tracks the time of the last watchdog report, which waitForWork compares against.
     */
    private final WatchdogErrorNotifier watchdog;
    /**
     * Null or already sent means no alert is pending. While one is pending, pings are ignored and
     * sensor readings go into it.
     */
    private CrashAlertTask pendingCrashAlert;

    /**
     * Thread to process the received data from the sensor
     *
     * @param context  android context
     * @param owner    controller to access variables and methods of the AccessoryCommunicationManager
     * @param accessory accessory for received data
     * @param queue    queue filled by the AccessoryDataReceiveThread
     */
    AccessoryDataProcessor(WeakReference context,
                            SensorController owner,
                            SensorConnection accessory,
                            Queue queue) {
        this(context, owner, accessory, queue, EnvironmentStateMachine.getInstance());
    }

    private AccessoryDataProcessor(WeakReference context,
                                   SensorController owner,
                                   SensorConnection accessory,
                                   Queue queue,
                                   EnvironmentStateSource environment) {
        super(context, owner, accessory, queue, environment);

        this.watchdog = new WatchdogErrorNotifier(context);
    }

    private void notifySensorResponse(byte[] response) {
        Bundle b = new Bundle();
        b.putByteArray("SensorResponse", response);
        getStateHandler().dispatchState((Context) getContext().get(), b, EnvironmentStateEvent.SENSOR_MESSAGE);
    }

    @Override
    protected void processData(byte[] data) throws InterruptedException {
        ActivityHelper.logBytes("AccessoryDataProcess: received", data);
        notifySensorResponse(data);
        // The loop runs while offset is above zero. It ends when a packet reports a next offset of
        // 0, when no encoder is built, or after a flash response.
        int offset = 0;
        do {
            try {
                if (data.length > offset) {
                    SensorConnectMode connectMode = null;
                    if (getController() != null && getController().getSensorSession() != null) {
                        connectMode = getController().getSensorSession().getConnectMode();
                    }
                    // In flash mode, a chunk of exactly 2 bytes is a flash reply, not a packet;
                    // longer chunks are still parsed.
                    if (data.length == 2 && SensorConnectMode.SETUP_SENSOR_FLASH == connectMode) {
                        notifyFlashResponse(getContext(), data);
                    } else {
                        MqttPacketEncoder encoder = new MqttPacket(data, offset).encoder();
                        if (encoder != null) {
                            switch (encoder.getType()) {

                                // requests from sensor
                                case PUBLISH:
                                    handlePublish(getContext(), encoder, data);
                                    break;

                                // responses for phone actions
                                case CONNACK:
                                    notifyConnectAck(getContext(), encoder);
                                    break;
                                case PUBACK:
                                    notifyPublishAck(getContext(), encoder);
                                    break;
                                case PING:
                                    handlePing(encoder);
                                    break;
                            }
                        }
                        // getNextOffset decides whether another packet follows in the same chunk.
                        // A null encoder resets offset to 0 and ends the loop.
                        if (encoder != null) {
                            offset = encoder.getNextOffset();
                        }else {
                            offset = 0;
                        }
                    }
                }
            } catch (Exception e) {
                // On a parse error, the next queued chunk is appended and parsing retries. At
                // offset 0, the combined buffer goes through processData again, which also
                // republishes it as SENSOR_MESSAGE, and the loop then ends. At a later offset, the
                // loop retries the same packet on the longer buffer. Chunks taken here are never
                // seen by run on their own.
                byte[] copiedData = readMore(data);
                if (copiedData != null) {
                    data = copiedData;
                    if (offset == 0)
                        processData(data);
                } else if (data != null && offset < data.length - 1) {
                    offset++;
                } else {
                    // At the last byte, or with null data, parsing stops and the error is logged.
                    offset = 0;
                    LogUtils.logErrorWithThrowable("AccessoryDataProcess", e.getMessage(), e);
                }
            }
        } while (offset > 0);
    }

    private void handlePing(MqttPacketEncoder encoder) {
        if (this.pendingCrashAlert == null || this.pendingCrashAlert.isAlertSent()) {
            // The ConnectionStateMessage built from the ping extras hands the watchdog the state,
            // or -1 if it is absent.
            watchdog.handleWatchdogReport(new ConnectionStateMessage(encoder.getExtras()));
            this.getStateHandler().dispatchState(getContext() != null ? (Context) getContext().get() : null, EnvironmentStateEvent.WATCHDOG_TRIGGER);
        }
    }

    /**
     * Appends the next queued chunk to data. It polls up to five times, with a wait of up to 100
     * ms on this thread's monitor after each empty poll, then returns null; it also returns null
     * for null data. Interrupts are rethrown so that run stops the thread.
     */
    protected byte[] readMore(byte[] data) throws InterruptedException {
        byte[] result = null;
        if (data != null) {
            for (int i = 0; i < 5 && result == null; i++) {
                try {
                    byte[] nextData = (byte[]) getQueue().poll();
                    if (nextData != null) {
                        result = new byte[data.length + nextData.length];
                        System.arraycopy(data, 0, result, 0, data.length);
                        System.arraycopy(nextData, 0, result, data.length, nextData.length);
                    } else {
                        synchronized (this) {
                            this.wait(100);
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtils.logVerbose("AccessoryDataProcess", "refreshData(): interrupted");
                    throw e;
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable("AccessoryDataProcess", e.getMessage(), e);
                }
            }
        }
        return result;
    }

    private void notifyFlashResponse(WeakReference context, byte[] response) {
        Bundle b = new Bundle();
        b.putByteArray("SensorFlashResponse", response);
        getStateHandler().dispatchState((Context) context.get(), b, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_PACKAGE);
    }

    protected void notifyConnectAck(WeakReference context, MqttPacketEncoder encoder) {
        // Nothing is dispatched when the encoder is null or the context has been cleared.
        Context androidContext = context != null ? (Context) context.get() : null;
        if (encoder != null && androidContext != null) {
        	getStateHandler().dispatchState(androidContext, encoder.getExtras(), EnvironmentStateEvent.SENSOR_CONNECTION_ACK);
        }
    }

    protected void handlePublish(WeakReference context, MqttPacketEncoder encoder, byte[] data) {
        // A sensor reading needs both "state" and "crashIndex". Without them, "flashResultState"
        // marks a firmware flash result, which is published with the whole chunk.
        if (encoder.getExtras().get("state") != null && encoder.getExtras().get("crashIndex") != null) {
            handleSensorUpdate(context, encoder);

        } else if (encoder.getExtras().containsKey("flashResultState")) {
            Bundle b = new Bundle();
            b.putByteArray("SensorFlashResponse", data);
            getStateHandler().dispatchState((Context) context.get(), b, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_PACKAGE);

        } else {
            LogUtils.logWarning("AccessoryDataProcess", String.format("Received an unexpected publish message: {%s}", encoder.toString()));
        }
    }

    private void handleSensorUpdate(WeakReference context, MqttPacketEncoder encoder) {
        SensorData data = new ProtocolReadingConverter(encoder).convert();
        // A new alert is scheduled only when none is pending and the overall state includes
        // CURRENT_USER_IS_ACTIVE. If no alert is pending and the user is not active, the reading
        // is dropped.
        if (this.pendingCrashAlert == null || this.pendingCrashAlert.isAlertSent()) {
            if (EnvironmentStateEvent.includes(getStateHandler().getOverallState(), EnvironmentStateEvent.CURRENT_USER_IS_ACTIVE)) {
                scheduleCrashAlert(context, data);
            }
        } else {
            forwardReading(data);
        }
    }

    protected void notifyPublishAck(WeakReference context, MqttPacketEncoder encoder) {
        getStateHandler().dispatchState((Context) context.get(), encoder.getExtras(), EnvironmentStateEvent.SENSOR_PUBLISH_ACK);
    }

    protected void scheduleCrashAlert(WeakReference context, SensorData data) {
        this.pendingCrashAlert = new CrashAlertTask(context, data);
        // Each alert uses its own new Timer and runs 3000 ms later.
        new Timer().schedule(this.pendingCrashAlert, 3000L);
    }

    protected void forwardReading(SensorData data) {
        // Requires pendingCrashAlert to be set. The only caller ensures that.
        this.pendingCrashAlert.updateCrashData(data);
    }

    /**
     * Waits if there is no data to process
     * */
    @Override
    protected void waitForWork() throws InterruptedException {
        synchronized (this) {
            long start = System.currentTimeMillis();
            // Waits up to 30 s for a notify, and only a full timeout checks the watchdog. If the
            // last report was 45 s ago, the alert is raised; if it was 10 s ago, none is. An early
            // wake skips the check.
            this.wait(30000L);
            long waitingTime = System.currentTimeMillis() - start;
            if (waitingTime >= 30000L) {
                if (System.currentTimeMillis() - this.watchdog.getLastReceivedTime() > 30000L) {
                    this.watchdog.alertMissingWatchdog();
                }
            }
        }
    }

}
