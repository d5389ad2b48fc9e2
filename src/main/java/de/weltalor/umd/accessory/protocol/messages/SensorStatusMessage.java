/*
 * Serializes a sensor status report whose eleven values live in a SensorStatusMessageBuilder,
 * which is kept by reference and read through getters. writeTo lays them out as single bytes for
 * state, return code, version and status fields, raw bytes decoded from the uid hex string, two
 * two-byte iBeacon values, and the Bluetooth LE name cut to 19 ASCII characters. size() adds up
 * the same layout, and equals and hashCode cover all eleven values.
 */
package de.weltalor.umd.accessory.protocol.messages;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import de.weltalor.umd.accessory.protocol.MqttPacketEncoder;
import de.weltalor.umd.util.ByteUtils;
import de.weltalor.umd.util.ObjectUtils;

public class SensorStatusMessage implements ProtocolMessage {

    private final SensorStatusMessageBuilder mBuilder;

    SensorStatusMessage(SensorStatusMessageBuilder builder) {
        super();
        // The builder is stored, not copied, so later setter calls on it change this message.
        mBuilder = builder;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof SensorStatusMessage) {
            SensorStatusMessage message = (SensorStatusMessage) object;

            if (ObjectUtils.equalsNullSafe(getSensorState(), message.getSensorState())
                    && ObjectUtils.equalsNullSafe(getReturnCode(), message.getReturnCode())
                    && ObjectUtils.equalsNullSafe(getHwVersion(), message.getHwVersion())
                    && ObjectUtils.equalsNullSafe(getSwVersionMajor(), message.getSwVersionMajor())
                    && ObjectUtils.equalsNullSafe(getSwVersionMinor(), message.getSwVersionMinor())
                    && ObjectUtils.equalsNullSafe(getProtocolVersion(), message.getProtocolVersion())
                    && ObjectUtils.equalsNullSafe(getUid(), message.getUid())
                    && ObjectUtils.equalsNullSafe(getBtLeStatus(), message.getBtLeStatus())
                    && ObjectUtils.equalsNullSafe(getIBeaconMajor(), message.getIBeaconMajor())
                    && ObjectUtils.equalsNullSafe(getIBeaconMinor(), message.getIBeaconMinor())
                    && ObjectUtils.equalsNullSafe(getBtLeName(), message.getBtLeName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { getSensorState(), getReturnCode(), getHwVersion(),
                getSwVersionMajor(), getSwVersionMinor(), getProtocolVersion(), getUid(), getBtLeStatus(),
                getIBeaconMajor(), getIBeaconMinor(), getBtLeName() });
    }

	/**
	 * @return the sensorState
	 */
	public int getSensorState() {
		return mBuilder.sensorState;
	}

	/**
	 * @return the returnCode
	 */
	public int getReturnCode() {
		return mBuilder.returnCode;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return mBuilder.uid;
	}

	/**
	 * @return the HW version
	 */
	public int getHwVersion() {
		return mBuilder.hwVersion;
	}

	/**
	 * @return the SW version major part
	 */
	public int getSwVersionMajor() {
		return mBuilder.swVersionMajor;
	}

	/**
	 * @return the SW version minor part
	 */
	public int getSwVersionMinor() {
		return mBuilder.swVersionMinor;
	}

	/**
	 * @return the protocol version
	 */
	public int getProtocolVersion() {
		return mBuilder.protocolVersion;
	}

	/**
	 * @return the BTLE status code
	 */
	public int getBtLeStatus() {
		return mBuilder.btLeStatus;
	}

	/**
	 * @return the iBeacon major part
	 */
	public int getIBeaconMajor() {
		return mBuilder.iBeaconMajor;
	}

	/**
	 * @return the iBeacon minor part
	 */
	public int getIBeaconMinor() {
		return mBuilder.iBeaconMinor;
	}

	/**
	 * @return the BTLE name
	 */
	public String getBtLeName() {
		return mBuilder.btLeName;
	}

    public void writeTo(ByteBuffer buffer) throws UnsupportedEncodingException {
        if (buffer != null) {
            // Each int field is narrowed to its low eight bits; for example, 256 writes 0 and 0x61
            // writes 0x61.
            buffer.put((byte) getSensorState());

            buffer.put((byte) getReturnCode());

            // size() reserves six bytes for the decoded uid.
            buffer.put(ByteUtils.hexToBytes(getUid()));

            buffer.put((byte) getHwVersion());

            buffer.put((byte) getSwVersionMajor());
            buffer.put((byte) getSwVersionMinor());
            buffer.put((byte) getProtocolVersion());

            buffer.put((byte) getBtLeStatus());
            // Each iBeacon value is counted as two bytes in size().
            buffer.put(ByteUtils.shortToBytes(getIBeaconMajor()));
            buffer.put(ByteUtils.shortToBytes(getIBeaconMinor()));
            // the name is cut to at most 19 characters
            buffer.put(getBtLeName().substring(0, Math.min(getBtLeName().length(), 19)).getBytes(MqttPacketEncoder.ASCII_ENCODING));
        }
    }

    /**
     * @return The size of the message body in bytes
     */
    public int size() {
        // The fixed fields add up to 17 bytes, plus the name length capped at 19, so the body is
        // 17 to 36 bytes; for example, a 25-character name gives 17 + 19 = 36.
        return 1  /* sensorState */                +
               1  /* returnCode */               +
               6  /* uid*/                       +
               1  /* hwVersion */                +
               1  /* versionMajor */             +
               1  /* versionMinor */             +
               1  /* protocolVersion */          +
               1  /* btle status*/               +
               2  /* iBeacon major*/             +
               2  /* iBeacon minor */            +
               Math.min(getBtLeName().length(), 19); /*  name */
    }
}
