package de.weltalor.umd.accessory.sensor;

import android.content.Context;

import de.weltalor.umd.accessory.protocol.messages.SensorStateMessage;
import de.weltalor.umd.activity.helper.ActivityHelper;
import de.weltalor.umd.statehandler.EnvironmentStateMachine;
import de.weltalor.umd.statehandler.EnvironmentStateSource;
import de.weltalor.umd.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This type is a builder for {@link FirmwareUpdater}.
 * 
 *
 */
public class FirmwareUpdateBuilder {
    /**
     * Package-visible fields are read directly by FirmwareUpdater and FlashTimeoutWatch.
     */
    InputStream inputStream;
    long timeoutMillis;
    SensorController connection;
    SensorStateMessage request;
    short messageCount;
    EnvironmentStateSource stateHandler = EnvironmentStateMachine.getInstance();
    String firmwareName;
    Context context;
    
    public FirmwareUpdateBuilder(Context context) {
        this.context = context;
    }

    FirmwareUpdateBuilder startUpdate(SensorStateMessage request) throws IOException, IllegalAccessException {
        this.request = request;
        // This stream is consumed only to count 128-byte chunks; a second stream is resolved for
        // the update itself. 1000 bytes give 8 chunks because a final partial chunk counts; counts above
        // 32767 wrap in the short cast.
        byte[] sensorData = ByteUtils.readFully(ActivityHelper.openFlashableResource(context, request.getSensorState()));
        messageCount = (short) ((sensorData.length + 127) / 128); 
        setInputStream(ActivityHelper.openFlashableResource(context, request.getSensorState()));
        return this;
    }
    
    public FirmwareUpdateBuilder setFirmwareName(String name) {
        this.firmwareName = name;
        return this;
    }

    private FirmwareUpdateBuilder setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    public FirmwareUpdateBuilder setTimeoutSeconds(long timeout) {
        // 30 seconds become 30000 ms.
        this.timeoutMillis = timeout * 1000L;
        return this;
    }

    public FirmwareUpdateBuilder setConnection(SensorController connection) {
        this.connection = connection;
        return this;
    }

    public FirmwareUpdater build() {
        return new FirmwareUpdater(this);
    }
}
