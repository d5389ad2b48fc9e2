/*
 * Splits a payload into 20-byte pieces that next hands out in order, with hasNext telling whether
 * any remain. For example, 45 bytes become chunks of 20, 20 and 5; the last chunk is copied at its
 * real length, not padded.
 */
package de.weltalor.umd.layer.services.core.bluetooth.gatt;

import java.util.Arrays;

public class PacketChunker {

  private byte[][] chunks;
  private int index;

  public PacketChunker(byte[] data) {

    // Null or empty input is rejected, so there is always at least one chunk.
    if (data == null || data.length == 0)
      throw new IllegalArgumentException("Data must not be null and size > 0");
    chunks = split(data);
    index = 0;

  }

  public byte[] next() {

    // Returns null once all chunks are used.
    return (hasNext() ? chunks[index++] : null);

  }

  public boolean hasNext() {

    return (chunks != null && index < chunks.length);

  }

  private byte[][] split(byte[] data) {

    byte[][] result = new byte[(int) Math.ceil(data.length / 20d)][20];
    int i = 0;
    int start = 0;
    int end;

    while (i < result.length) {

      end = start + 20 > data.length ? data.length : start + 20;
      result[i++] = Arrays.copyOfRange(data, start, end);
      start = end;

    }

    return result;

  }
}
