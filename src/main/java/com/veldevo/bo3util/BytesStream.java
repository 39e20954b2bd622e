/*
 * Little-endian reader over a byte array that keeps its own cursor. Single bytes and byte runs are
 * copied straight from the array. Ints, shorts and floats go through a wrapping ByteBuffer whose
 * position is first synced to the cursor, and each read then advances the cursor by the bytes
 * consumed. Callers may move the cursor freely with setPosition and addPosition, which do no
 * bounds checks, so an out-of-range read fails in the array or buffer access.
 */
package com.veldevo.bo3util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class BytesStream {
  private final ByteBuffer buffer;
  private final byte[] bytes;
  private int position;
  BytesStream(final byte[] bytes) {
    this.bytes = bytes;
    // The buffer wraps the same array, so both views see the same bytes.
    this.buffer = ByteBuffer.wrap(this.bytes, 0, this.bytes.length).order(ByteOrder.LITTLE_ENDIAN);
    reset();
  }
  void reset() {
    position = 0;
  }
  int getPosition() {
    return position;
  }
  
  int getLength() {
    return this.bytes.length;
  }
  
  void setPosition(final int position) {
    this.position = position;
  }
  
  void addPosition(final int value) {
    position += value;
  }
  byte readByte() {
    return bytes[position++];
  }
  int readInt() {
    int ret = getAdjustedBuffer().getInt();
    position += 4;
    return ret;
  }
  private ByteBuffer getAdjustedBuffer() {
    if (buffer.position() != position) {
      ((Buffer) buffer).position(position);
    }
    return buffer;
  }
  float readFloat(OtherValueType otherType, byte fractionalBits) {
    if (otherType != OtherValueType.Float) {
      throw new BO3Exception("invalid CoordValueType: " + otherType);
    }
    float ret = getAdjustedBuffer().getFloat();
    position += 4;
    return ret;
  }
  void readBytes(byte[] bytes) {
    System.arraycopy(this.bytes, position, bytes, 0, bytes.length);
    position += bytes.length;
  }
  byte[] readBytes(final int length) {
    byte[] ret = new byte[length];
    readBytes(ret);
    return ret;
  }
  void readShorts(short[][] shorts, final int count) {
    ByteBuffer buffer = getAdjustedBuffer();
    for (int i = 0; i < shorts.length; ++i) {
      shorts[i] = new short[count];
      for (int k = 0; k < count; ++k) {
        shorts[i][k] = buffer.getShort();
      }
    }
    // The buffer advanced itself during the loop, and this line keeps the cursor in step: 2 rows
    // of 3 shorts add 12.
    position += shorts.length * count * 2;
  }
  void readInts(int[] ints, final int count) {
    ByteBuffer buffer = getAdjustedBuffer();
    for (int i = 0; i < count; ++i) {
      ints[i] = buffer.getInt();
    }
    position += count * 4;
  }
  int[] readInts(final int count) {
    int[] ret = new int[count];
    readInts(ret, count);
    return ret;
  }
  void readFloats(float[] floats, final int count) {
    ByteBuffer buffer = getAdjustedBuffer();
    for (int i = 0; i < count; ++i) {
      floats[i] = buffer.getFloat();
    }
    position += count * 4;
  }
  /**
   * Fills the whole array; any type other than OtherValueType.Float throws.
   */
  void readFloats(float[] floats, OtherValueType otherType, byte fractionalBits) {
    if (otherType != OtherValueType.Float) {
      throw new BO3Exception("invalid CoordValueType: " + otherType);
    }
    readFloats(floats, floats.length);
  }
  float[] readFloats(final int count) {
    float ret[] = new float[count];
    readFloats(ret, count);
    return ret;
  }
  float[] readFloats(final byte count, CoordValueType coordType, byte fractionalBits) {
    if (coordType != CoordValueType.Float) {
      throw new BO3Exception("invalid CoordValueType: " + coordType);
    }
    return readFloats(count);
  }
  float[] readFloats(final byte count, OtherValueType otherType, byte fractionalBits) {
    if (otherType != OtherValueType.Float) {
      throw new BO3Exception("invalid OtherValueType: " + otherType);
    }
    return readFloats(count);
  }
  /**
   * Allocates each row with count entries, so 10 rows of 2 components consume 80 bytes.
   */
  void readFloats(float[][] floats, final byte count, OtherValueType otherType, byte fractionalBits) {
    if (otherType != OtherValueType.Float) {
      throw new BO3Exception("invalid OtherValueType: " + otherType);
    }
    ByteBuffer buffer = getAdjustedBuffer();
    for (int i = 0; i < floats.length; ++i) {
      floats[i] = new float[count];
      for (int k = 0; k < count; ++k) {
        floats[i][k] = buffer.getFloat();
      }
    }
    position += floats.length * count * 4;
  }
}
