/*
 * Walks the raw advertisement as a chain of structures. Each structure is a length byte followed
 * by that many bytes: one type byte, then data. UUID structures of 2, 4 or 16 bytes per entry go
 * into serviceUuids. Type 0xFF is stored as manufacturer data under its company id. Other types
 * are skipped. Parsing ends at a zero length or at a structure that would run past the array.
 */
package de.weltalor.umd.layer.services.os.bluetooth.api18;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The parts of a raw API 18 advertisement that BluetoothOsServiceApi18 reads: the service UUIDs
 * and the manufacturer-specific data by company id.
 */
final class LegacyScanRecord {
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();

    static LegacyScanRecord parseFromBytes(byte[] bytes) {
        LegacyScanRecord record = new LegacyScanRecord();
        int pos = 0;
        while (pos < bytes.length) {
            // The & 0xFF reads the byte as unsigned, so 0xF0 counts as 240 and not -16.
            int length = bytes[pos++] & 0xFF;
            // For example, with 10 bytes and pos at 9 after the read, a length of 2 would need
            // bytes 9 and 10, so the loop stops.
            if (length == 0 || pos + length > bytes.length) {
                break;
            }
            int type = bytes[pos] & 0xFF;
            int start = pos + 1;
            // The length includes the type byte, so the data is one byte shorter.
            int dataLength = length - 1;
            switch (type) {
                case 0x02: case 0x03: record.addUuids(bytes, start, dataLength, 2); break;
                case 0x04: case 0x05: record.addUuids(bytes, start, dataLength, 4); break;
                case 0x06: case 0x07: record.addUuids(bytes, start, dataLength, 16); break;
                case 0xFF:
                    if (dataLength >= 2) {
                        // The company id is little-endian: bytes 0x34, 0x12 give 0x1234.
                        int id = ((bytes[start + 1] & 0xFF) << 8) | (bytes[start] & 0xFF);
                        byte[] data = new byte[dataLength - 2];
                        System.arraycopy(bytes, start + 2, data, 0, data.length);
                        // A later structure with the same id replaces the earlier data.
                        record.manufacturerData.put(id, data);
                    }
                    break;
                default: break;
            }
            // pos points at the type byte, so adding length lands on the next length byte.
            pos += length;
        }
        return record;
    }

    private void addUuids(byte[] bytes, int start, int dataLength, int size) {
        // Only whole entries are read; trailing bytes shorter than one UUID are ignored.
        for (int i = start; i + size <= start + dataLength; i += size) {
            if (size == 16) {
                long lsb = 0, msb = 0;
                for (int k = 0; k < 8; k++) {
                    // The 16-byte form is little-endian, so its first 8 bytes make up the least
                    // significant half.
                    lsb |= (long) (bytes[i + k] & 0xFF) << (8 * k);
                    msb |= (long) (bytes[i + 8 + k] & 0xFF) << (8 * k);
                }
                serviceUuids.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                for (int k = 0; k < size; k++) {
                    value |= (long) (bytes[i + k] & 0xFF) << (8 * k);
                }
                // A short value is placed in bits 32 to 63 of the base UUID's upper half, which
                // are zero in the base; 0x1234 gives 00001234-0000-1000-8000-00805F9B34FB.
                serviceUuids.add(new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() + (value << 32),
                        BASE_UUID.getLeastSignificantBits())));
            }
        }
    }

    byte[] getManufacturerSpecificData(int manufacturerId) {
        // Returns null for a company id that was not present.
        return manufacturerData.get(manufacturerId);
    }

    List<ParcelUuid> getServiceUuids() {
        // Returns null instead of an empty list when no UUIDs were found, so callers must check
        // for null.
        return serviceUuids.isEmpty() ? null : serviceUuids;
    }
}
