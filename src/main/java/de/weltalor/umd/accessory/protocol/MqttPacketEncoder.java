/*
 * Serialises an MqttPacket to bytes and exposes its header fields and extras to callers.
 * toByteArray writes a header byte using the bit layout MqttPacket.parse reads, then the payload
 * size as an MQTT variable-length field, then the payload bytes from the packet's ProtocolMessage.
 * equals and hashCode look only at type, duplicate flag, retain and QoS, while toString also lists
 * every extras entry.
 */
package de.weltalor.umd.accessory.protocol;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class MqttPacketEncoder {

    /**
     * Shared with the MqttPacket, not copied.
     */
    private MqttPacket packet;

    /**
     * Charset name used by MqttPacket for every string field it decodes.
     */
    public static final String ASCII_ENCODING = "US-ASCII";

    MqttPacketEncoder(MqttPacket packet) {
        this.packet = packet;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            try {
                // Example: retain true, QoS 1, not duplicated, type 3 gives 1 | 2 | 0 | 48 = 0x33.
                int header = packet.retain ? (1 << 0) : 0;
                header |= packet.qos.getValue() << 1;
                header |= (packet.duplicated ? 1 : 0) << 3;
                header |= packet.type.getValue() << 4;

                content.write((byte)header);

                ByteBuffer buffer = createPayloadBuffer();

                // createPayloadBuffer returns a zero-size buffer when there is no payload, so the
                // length field is then a single 0x00.
                int remainingLength = (buffer == null) ? 0 : buffer.capacity();

                // MQTT variable length encoding: 7 bits per byte, high bit marks continuation
                do {
                    // Example: 200 gives 200 % 128 = 72 with 1 left over, so 0xC8 is written, then
                    // 0x01.
                    byte digit = (byte)(remainingLength % 128);

                    remainingLength /= 128;

                    if (remainingLength > 0) {
                        digit |= 0x80;
                    }

                    content.write((byte)digit);
                } while (remainingLength > 0);

                if ((buffer != null) && (buffer.capacity() > 0)) {
                    // array() returns the whole backing array, so exactly size() bytes are sent
                    // however many writeTo actually filled.
                    content.write(buffer.array());
                }

                return content.toByteArray();
            } catch (Exception e) {
                throw e;
            } finally {
                // ByteArrayOutputStream.close declares a checked IOException, which the outer
                // catch rethrows unchecked.
                content.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * ProtocolMessage.size() fixes the buffer capacity, so writeTo must fit its bytes into that
     * many.
     */
    private ByteBuffer createPayloadBuffer() throws UnsupportedEncodingException {
        if (packet.payload == null) {
            return ByteBuffer.allocate(0);
        }

        ByteBuffer buffer = ByteBuffer.allocate(packet.payload.size());

        packet.payload.writeTo(buffer);

        return buffer;
    }

    /**
     * Extras, payload and nextOffset do not take part, so two packets with different content but
     * the same header are equal.
     */
    @Override
    public boolean equals(Object o) {
        if ((o == null) || !(o instanceof MqttPacketEncoder)) {
            return false;
        }

        MqttPacketEncoder encoded = (MqttPacketEncoder)o;

        return (((encoded.getType() != null) ?
                                            encoded.getType().equals(packet.type) :
                                            packet.type == null) &&
            (encoded.getDuplicated() == getDuplicated()) &&
            (encoded.getRetain() == getRetain()) &&
            ((encoded.getQos() != null) ?
                                            encoded.getQos().equals(packet.qos) :
                                            packet.qos == null));
    }

    /**
     * Built from the same four header fields as equals, so equal encoders hash alike.
     */
    @Override
    public int hashCode() {
        int result = (packet.type != null) ? packet.type.hashCode() : 0;
        result = 31 * result + (packet.duplicated ? 1 : 0);
        result = 31 * result + (packet.retain ? 1 : 0);
        result = 31 * result + ((packet.qos != null) ? packet.qos.hashCode() : 0);
        return result;
    }

    /**
     * Extras are listed in the Bundle's key iteration order.
     */
    @Override
    public String toString() {
        StringBuilder build = new StringBuilder(50);

        build.append("[ Retain=").append(packet.retain);
        build.append(" | Type=").append(packet.type);
        build.append(" | Duplicated=").append(packet.duplicated);
        build.append(" | QoS=").append(packet.qos);

        if (packet.extras.size() > 0) {
            build.append(" | varheader=( ");

            for (String key : packet.extras.keySet()) {
                build.append(key).append("=").append(packet.extras.get(key)).append(" ");
            }

            build.append(" )");
        }

        build.append(" ]");

        return build.toString();
    }

    public boolean getRetain() {
        return packet.retain;
    }

    public MqttQoS getQos() {
        return packet.qos;
    }

    public boolean getDuplicated() {
        return packet.duplicated;
    }

    public MqttMessageType getType() {
        return packet.type;
    }

    public int getNextOffset() {
        return packet.nextOffset;
    }

    /**
     * Returns the packet's own Bundle, so changes made through it alter the packet.
     */
    public Bundle getExtras() {
        return packet.extras;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
