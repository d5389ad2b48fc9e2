/*
 * Parses one MQTT-style packet out of a byte buffer, or holds the header of a packet to be sent.
 * The byte-array constructors call parse, which splits the first byte into type, duplicate flag,
 * QoS and retain, decodes the variable-length size, then dispatches on the type to a sub-parser
 * that writes the decoded fields into the extras Bundle under string keys. PUBLISH packets are
 * dispatched a second time on their first payload byte. The 4-argument constructor plus
 * withPayload builds an outgoing packet, and encoder() wraps it in MqttPacketEncoder, which reads
 * the same package-private fields.
 */
package de.weltalor.umd.accessory.protocol;

import android.os.Bundle;

import de.weltalor.umd.accessory.protocol.messages.ProtocolMessage;
import de.weltalor.umd.accessory.protocol.messages.PublishType;
import de.weltalor.umd.util.ByteUtils;

import java.util.Arrays;

public class MqttPacket {

    /**
     * Header fields are package-private so MqttPacketEncoder can read them directly; parse fills
     * them from the first byte.
     */
    boolean retain;
    MqttQoS qos;
    boolean duplicated;
    MqttMessageType type;

    /**
     * Index in the source buffer where the following packet starts, or 0 when this packet ended
     * exactly at the buffer end.
     */
    int nextOffset = 0;
    /**
     * Decoded variable header and payload fields of an incoming packet; empty for outgoing packets
     * and for types with no sub-parser.
     */
    Bundle extras = new Bundle();
    /**
     * Only set through withPayload; parse never fills it.
     */
    ProtocolMessage payload;

    /**
     * Builds an outgoing packet; extras stay empty and the payload is added afterwards with
     * withPayload.
     */
    public MqttPacket(boolean retain, MqttQoS qos, boolean duplicated, MqttMessageType type) {
        this.retain = retain;
        this.qos = qos;
        this.duplicated = duplicated;
        this.type = type;
    }

    /**
     * A null buffer or negative offset returns from parse silently, leaving every header field at
     * its default.
     */
    public MqttPacket(byte[] bufferWithPayload, int offset) {
        parse(bufferWithPayload, offset);
    }

    public MqttPacket(byte[] bufferWithPayload) {
        this(bufferWithPayload, 0);
    }


    /**
     * Returns this so creation, payload and encoder() can be chained.
     */
    public MqttPacket withPayload(ProtocolMessage message) {
        payload = message;

        return this;
    }

    private void parse(byte[] bufferWithPayload, int offset) {
        if ((bufferWithPayload == null) || (offset < 0)) {
            return;
        }

        // At least a header byte and one length byte must exist at offset.
        if (offset + 2 > bufferWithPayload.length) {
            throw new IllegalArgumentException(String.format("Illegal packet received! Offset %d", offset));
        }

        int retainQosType = bufferWithPayload[offset];

        // The byte is sign-extended to int, so each field is masked after shifting; bits 7-4 are
        // the type, 3 the duplicate flag, 2-1 the QoS, 0 retain.
        type = MqttMessageType.fromValue((retainQosType >> 4) & 0x000F);
        duplicated = ((retainQosType >> 3) & 0x01) == 1;
        qos = MqttQoS.fromValue((retainQosType >> 1) & 0x03);
        retain = (retainQosType & 0x01) == 1;

        // The length field follows the header byte and uses 7 bits per byte, least significant
        // group first.
        int pos = offset + 1;
        int msgLength = 0;
        int factor = 1;
        byte current = 0;

        // decode MQTT variable length field
        do {
            // The length field may take at most four bytes, at offset+1 to offset+4; a fifth
            // continuation byte throws.
            if ((pos >= bufferWithPayload.length) || (pos - offset > 4)) {
                throw new IllegalArgumentException("Illegal packet length received!");
            }

            current = bufferWithPayload[pos++];
            // Example: bytes 0x81 0x01 give 1 + 1*128 = 129, and the loop stops because 0x01 has
            // no high bit.
            msgLength += (current & 127) * factor;
            factor *= 128;
        } while (((current & 128) != 0));

        // The packet end is taken as pos + msgLength, pos being just past the length field.
        // offset is moved so that offset + 2, where the sub-parsers start reading, equals pos.
        offset = pos - 2;

        // The long cast keeps offset + msgLength from wrapping past Integer.MAX_VALUE before the
        // bounds check.
        if ((msgLength < 0) || ((long)offset + msgLength + 2 > bufferWithPayload.length)) {
            throw new IllegalArgumentException(String.format("Illegal packet received! Length %d", msgLength));
        }

        int newIndex = offset + msgLength + 2;
        // Example: a 10-byte buffer holding a packet ending at index 6 gives nextOffset 6; a
        // packet ending at index 10 gives 0, so callers can stop at 0.
        boolean lastMsgFullsize = (bufferWithPayload.length == newIndex);

        nextOffset = lastMsgFullsize ? 0 : newIndex;

        // Types without a case here keep an empty extras Bundle.
        switch (type) {
            case CONNECT:
                parseConnect(bufferWithPayload, msgLength, offset);

                break;
            case CONNACK:
                parseConnAck(bufferWithPayload, msgLength, offset);

                break;
            case PUBLISH:
                parsePublish(bufferWithPayload, msgLength, offset);

                break;
            case PUBACK:
                parsePubAck(bufferWithPayload, msgLength, offset);

                break;
            case PING:
                parsePing(bufferWithPayload, msgLength, offset);

                break;
        }
    }

    /**
     * Needs 38 bytes: mode 1, user type 1, alias 8, company id 4, registration date 8 and phone id
     * 16.
     */
    private void parseConnect(byte[] bufferWithPayload, int msgLength, int offset) {
        // String decoding with a charset name declares a checked UnsupportedEncodingException,
        // which sneakyThrow rethrows unchecked.
        try {
            int pos = offset + 2;

            if (msgLength < 38) {
                throw new IllegalArgumentException(String.format("Illegal connect received! Length %d", msgLength));
            }

            int mode = (int)bufferWithPayload[pos++];

            extras.putInt("connectionMode", mode);

            // Casting a byte to char sign-extends, so bytes above 0x7F become chars from 0xFF80
            // up.
            char userType = (char)bufferWithPayload[pos++];

            extras.putChar("userType", userType);

            String accId = new String(bufferWithPayload, pos, 8, MqttPacketEncoder.ASCII_ENCODING).trim();

            extras.putString("accountAlias", accId);
            pos += 8;

            int tgicCompanyId = ByteUtils.bytesToInt(bufferWithPayload, pos);

            extras.putInt("tgicCompanyId", tgicCompanyId);
            pos += 4;

            // pos is not advanced past the 8-byte date, so the phone id is read at pos + 8.
            long registerDate = ByteUtils.bytesToLong(bufferWithPayload, pos);

            extras.putLong("registrationDate", registerDate);

            String phoneId = new String(bufferWithPayload, pos + 8, 16, MqttPacketEncoder.ASCII_ENCODING).trim();

            extras.putString("phoneId", phoneId);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Two layouts are accepted by length; bytes past the fields each layout reads are ignored,
     * except the long form's trailing name.
     */
    private void parseConnAck(byte[] bufferWithPayload, int msgLength, int offset) {
        try {
            int pos = offset + 2;

            // The long form needs 17 bytes: state, return code, 6-byte uid, four version bytes,
            // BLE status and two 2-byte iBeacon values.
            if (msgLength >= 17) {
                extras.putInt("sensorState", (int)bufferWithPayload[pos++]);

                int connackRetCode = (int)bufferWithPayload[pos++];

                extras.putInt("returnCode", connackRetCode);

                String uid = ByteUtils.bytesToHexRange(pos, 6, bufferWithPayload);

                extras.putString("uid", uid);
                pos += 6;
                extras.putInt("hwVersion", (int)bufferWithPayload[pos++]);
                extras.putInt("swVersionMajor", (int)bufferWithPayload[pos++]);
                extras.putInt("swVersionMinor", (int)bufferWithPayload[pos++]);
                extras.putInt("protocolVersion", (int)bufferWithPayload[pos++]);
                extras.putInt("btLeStatus", (int)bufferWithPayload[pos++]);

                int major = ByteUtils.bytesToShort(Arrays.copyOfRange(bufferWithPayload, pos, pos + 2));

                extras.putInt("iBeaconMajor", major);
                pos += 2;

                int minor = ByteUtils.bytesToShort(Arrays.copyOfRange(bufferWithPayload, pos, pos + 2));

                extras.putInt("iBeaconMinor", minor);
                pos += 2;

                // The name takes every byte from pos to the packet end; with exactly 17 bytes it
                // is empty.
                String beaconName = new String(bufferWithPayload,
                                               pos,
                                               (offset + msgLength + 2) - pos,
                                               MqttPacketEncoder.ASCII_ENCODING).trim();

                extras.putString("btLeName", beaconName);
            } else if (msgLength >= 12) {
                extras.putInt("sensorState", (int)bufferWithPayload[pos++]);

                int connackRetCode = (int)bufferWithPayload[pos++];

                extras.putInt("returnCode", connackRetCode);

                String uid = ByteUtils.bytesToHexRange(pos, 6, bufferWithPayload);

                extras.putString("uid", uid);
                pos += 6;
                extras.putInt("hwVersion", (int)bufferWithPayload[pos++]);
                extras.putInt("swVersionMajor", (int)bufferWithPayload[pos++]);
                extras.putInt("swVersionMinor", (int)bufferWithPayload[pos++]);
                extras.putInt("protocolVersion", (int)bufferWithPayload[pos++]);
                // defaults:
                extras.putInt("btLeStatus", 0);
                extras.putInt("iBeaconMajor", 0);
                extras.putInt("iBeaconMinor", 0);
                extras.putString("btLeName", "");
            } else {
                throw new IllegalArgumentException(String
                    .format("Illegal connect acknowledgement received! Length %d", msgLength));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sub-parsers get the first payload byte as their offset, unlike the other parsers, which add
     * 2 themselves.
     */
    private void parsePublish(byte[] bufferWithPayload, int msgLength, int offset) {
        int varheaderIndex = offset + 2;

        if (msgLength < 1) {
            throw new IllegalArgumentException(String.format("Illegal publish received! Length %d", msgLength));
        }

        // This local shadows the packet type field; the field keeps the MQTT message type.
        PublishType type = PublishType.fromToken((char)bufferWithPayload[varheaderIndex]);

        // Publish kinds without a case here leave extras empty.
        switch (type) {
            case DELETE_ALL_GUEST_USER:
                parseDeleteAllGuestUser(bufferWithPayload, msgLength, varheaderIndex);

                break;
            case CRASH:
                parseCrash(bufferWithPayload, msgLength, varheaderIndex);

                break;
            case SHOW_BLINK_CODE:
                parseShowBlinkCode(bufferWithPayload, msgLength, varheaderIndex);

                break;
            case FLASH_UMS:
                parseFlashUms(bufferWithPayload, msgLength, varheaderIndex);

                break;
            case DELETE_GUEST_USER:
                parseDeleteGuestUser(bufferWithPayload, msgLength, varheaderIndex);

                break;
            case RESET_UMS:
                parseResetUms(bufferWithPayload, msgLength, varheaderIndex);

                break;
        }
    }

    /**
     * The token byte is stored again as messageType; the blink code is optional and stored only
     * when a second byte exists.
     */
    public void parseShowBlinkCode(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength >= 1) {
            int pos = offset;
            char messageType = (char)bufferWithPayload[pos++];

            extras.putChar("messageType", messageType);

            if (msgLength >= 2) {
                int blinkCode = (int)bufferWithPayload[pos++];

                extras.putInt("blinkCode", blinkCode);
            }
        }
    }

    public void parseFlashUms(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength >= 1) {
            int pos = offset;
            char messageType = (char)bufferWithPayload[pos++];

            extras.putChar("messageType", messageType);

            if (msgLength >= 2) {
                // Kept as a raw byte rather than widened to int like the other fields.
                byte state = bufferWithPayload[pos++];

                extras.putByte("flashResultState", state);
            }
        }
    }

    /**
     * Only the token is stored; any further payload bytes are ignored.
     */
    private void parseDeleteAllGuestUser(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength >= 1) {
            int pos = offset;
            char messageType = (char)bufferWithPayload[pos];

            extras.putChar("messageType", messageType);
        }
    }

    /**
     * All five fields are required; a shorter payload stores nothing at all.
     */
    private void parseCrash(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength >= 5) {
            int pos = offset;
            char messageType = (char)bufferWithPayload[pos++];

            extras.putChar("messageType", messageType);

            int id = (int)bufferWithPayload[pos++];

            extras.putInt("id", id);

            int count = (int)bufferWithPayload[pos++];

            extras.putInt("count", count);

            int crashIndex = (int)bufferWithPayload[pos++];

            extras.putInt("crashIndex", crashIndex);

            int state = (int)bufferWithPayload[pos++];

            extras.putInt("state", state);
        }
    }

    private void parseDeleteGuestUser(byte[] bufferWithPayload, int msgLength, int offset) {
        try {
            if (msgLength >= 2) {
                int pos = offset;
                char messageType = (char)bufferWithPayload[pos++];

                extras.putChar("messageType", messageType);

                // All payload bytes after the token form the account id, untrimmed, unlike the
                // connect alias.
                String accId = new String(bufferWithPayload,
                                          pos,
                                          msgLength - 1,
                                          MqttPacketEncoder.ASCII_ENCODING);

                extras.putString("accountId", accId);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void parseResetUms(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength >= 1) {
            char messageType = (char)bufferWithPayload[offset];

            extras.putChar("messageType", messageType);
        }
    }

    /**
     * Stores the first payload byte as the return code; an empty payload throws.
     */
    private void parsePubAck(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength < 1) {
            throw new IllegalArgumentException("Illegal ping received!");
        }

        int code = (int)bufferWithPayload[offset + 2];

        extras.putInt("returnCode", code);
    }

    /**
     * A zero-length ping is valid and stores no state; otherwise only the first payload byte is
     * read.
     */
    private void parsePing(byte[] bufferWithPayload, int msgLength, int offset) {
        if (msgLength != 0) {
            if (msgLength < 1) {
                throw new IllegalArgumentException("Illegal ping received!");
            }

            int state = (int)bufferWithPayload[offset + 2];

            extras.putInt("state", state);
        }
    }

    /**
     * The encoder keeps a reference to this packet, so later field changes show through it.
     */
    public MqttPacketEncoder encoder() {
        return new MqttPacketEncoder(this);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so callers need no throws clause,
        // and the return type lets them write throw sneakyThrow(t).
        throw (T) thrown;
    }

}
