package de.weltalor.umd.vo;

/**
 * A crash reading of the sensor (PUBLISH 'C'), built by {@link ProtocolReadingConverter}.
 */
public class SensorData {

    private final ProtocolReadingConverter reading;

    SensorData(ProtocolReadingConverter reading) {
        this.reading = reading;
    }

    public int getCrashIndex() {
        return reading.crashIndex;
    }

    public int getCrashState() {
        return reading.crashState;
    }

    /**
     * Greater than 0 when this reading has the higher crash index.
     */
    public int compareCrashIndex(SensorData other) {
        return Integer.compare(getCrashIndex(), other.getCrashIndex());
    }

    /**
     * The value sent as "sensorData" in the event report.
     */
    public Short toJsonValue() {
        return Short.valueOf((short) getCrashIndex());
    }
}
