/*
 * Collects a crash index and crash state, either from the extras of a decoded packet or through
 * chained setters, and wraps itself in a SensorData. The SensorData reads this converter's fields
 * on every getter call, so a field set after build changes what that SensorData returns.
 */
package de.weltalor.umd.vo;

import android.os.Bundle;

import de.weltalor.umd.accessory.protocol.MqttPacketEncoder;

/**
 * Builds a crash reading ({@link SensorData}) from a decoded PUBLISH 'C' packet, or from given
 * values.
 */
public class ProtocolReadingConverter {

    int crashIndex;
    int crashState;

    public ProtocolReadingConverter() {
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a packet whose extras lack "crashIndex" or
     * "state" gives 0 for that field.
     */
    public ProtocolReadingConverter(MqttPacketEncoder encoder) {
        final Bundle extras = encoder.getExtras();
        withCrashIndex(extras.getInt("crashIndex"));
        withCrashState(extras.getInt("state"));
    }

    public ProtocolReadingConverter withCrashIndex(int crashIndex) {
        this.crashIndex = crashIndex;
        return this;
    }

    public ProtocolReadingConverter withCrashState(int crashState) {
        this.crashState = crashState;
        return this;
    }

    /**
     * convert and build do the same thing: each call makes a new SensorData that shares this
     * converter.
     */
    public SensorData convert() {
        return build();
    }

    public SensorData build() {
        return new SensorData(this);
    }
}
