package de.weltalor.umd.accessory.sensor;

import android.os.Bundle;

import de.weltalor.umd.accessory.protocol.messages.PayloadMessage;
import de.weltalor.umd.accessory.protocol.messages.ProtocolMessage;
import de.weltalor.umd.accessory.protocol.messages.SensorStateMessage;
import de.weltalor.umd.accessory.protocol.messages.ShortMessage;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.data.db.emergency.SensorData;
import de.weltalor.umd.data.db.emergency.SensorRecordBuilder;
import de.weltalor.umd.statehandler.EnvironmentStateEvent;
import de.weltalor.umd.util.LogUtils;

import java.io.IOException;

/**
 * This class manages the firmware update of a smart sensor.
 * 
 */
public class FirmwareUpdater {
    /**
     * Package-visible because FlashTimeoutWatch reads config and active directly.
     */
    final FirmwareUpdateBuilder config;
    private FlashTimeoutWatch timeoutWatch;

    private volatile short messageIndex = 0;
    private volatile int bytesRead = 0;
    volatile boolean active = true;

    FirmwareUpdater(FirmwareUpdateBuilder builder) {
        this.config = builder;
    }

    /**
     * Reads the next chunk of the firmware and wraps it into a payload message.
     * 
     * @return the payload message, <code>null</code> if the update is no longer active
     * 
     * @throws IOException
     *             on failed reading of the firmware
     */
    public synchronized ProtocolMessage readMessage() throws IOException {
        PayloadMessage response = null;
        if (active) {
            // The watch starts with the first chunk; each later chunk moves its deadline to
            // timeoutMillis from now.
            if (timeoutWatch == null) {
                timeoutWatch = new FlashTimeoutWatch(FirmwareUpdater.this, config.timeoutMillis);
                timeoutWatch.start();
            } else {
                timeoutWatch.extendDeadline(System.currentTimeMillis());
            }

            // Always 128 bytes: a short final read leaves trailing zeros, and at end of stream
            // read returns -1 with the buffer left zeroed.
            byte[] payload = new byte[128];

            bytesRead = config.inputStream.read(payload);

            // make sure we flashing has not been stopped in the meantime
            if (active) {
                // At least two digits: index 5 gives "05", index 123 gives "123".
                response = new PayloadMessage(String.format("%02d", messageIndex), payload);
            }
        }

        return response;
    }

    /**
     * Processes the acknowledge of the sensor.
     * 
     * @return -1 in case of no ack response, 239 for positive ack, 238 for index mismatch
     */
    public synchronized int processAck(ShortMessage msg) {
        int result = -1;
        if (active) {
            // setting the active state depending on the last reading from the input stream
            active = (bytesRead > -1 ? true : false);

            // Once the stream has returned -1 the update ends here, and a mismatching ack then
            // yields -1 instead of 238.
            if (msg.getValue() != messageIndex) {
                if (active) {
                    result = 238;
                }
            } else {
                result = 239;
                // Only a matching ack advances; after a mismatch the same index is expected again.
                messageIndex++;
            }

            // informs the registered listeners about the updated status
            sendFirmwareStatus();
        }

        return result;
    }

    public synchronized void close() {
        try {
            // Cleared first so readMessage, processAck and the timeout watch all stop acting.
            active = false;
            config.inputStream.close();
            AccessoryCommunicationManager.interruptThread(timeoutWatch);
            timeoutWatch = null;
        } catch (IOException e) {
            LogUtils.logWarning("SensorFlash", e.getMessage());
        }
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    public SensorStateMessage getFlashRequest() {
        return config.request;
    }

    public void startUpdate(SensorStateMessage msg) throws IOException, IllegalAccessException {
        config.startUpdate(msg);
    }

    public SensorData buildDeviceInfo() {
        SensorData data = null;
        int[] versions = ActivityHelper.getReleaseNumbers();
        // Returns null unless at least two release numbers are available.
        if (versions != null && versions.length > 1) {
            data = new SensorRecordBuilder()
            .setMacAddress(config.firmwareName)
            .setFirmwareVersionMajor(String.valueOf(versions[0]))
            .setFirmwareVersionMinor(String.valueOf(versions[1]))
            .build();
        }
        return data;
    }
    
    private void sendFirmwareStatus() {
        final Bundle data = new Bundle();
        data.putInt("FirmwareCurrentMessage", messageIndex);
        // Reported as the last zero-based index: 7 chunks report 6.
        data.putInt("FirmwareAllMessageCount", config.messageCount - 1);
        config.stateHandler.dispatchState(config.context, data, EnvironmentStateEvent.SENSOR_FIRMWARE_UPDATE_STATUS);
    }
}
