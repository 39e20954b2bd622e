/*
 * Holds a decoded string together with its raw bytes, keeping the two paired.
 */
package com.veldevo.bo3util;

import java.io.UnsupportedEncodingException;

// UTF-8文字列とそのバイト列を組で保持する
class StringBytesPair {
  private byte[] bytes;
  private String string;
  
  void reset() {
    string = "";
    bytes = new byte[0];
  }
  
  String getString() {
    return string;
  }
  
  byte[] getBytes() {
    return bytes;
  }
  
  /**
   * Decodes the bytes as UTF-8 and rejects more than 255 bytes. The fields change only after both
   * steps pass, so a failure keeps the old pair.
   */
  void checkAndSet(byte[] bytes) {
    final String string;
    try {
      string = new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new BO3Exception(e);
    }
    if (bytes.length > 255) {
      throw new BO3Exception("string bytes length is more than 255: " + string);
    }
    this.string = string;
    this.bytes = bytes;
  }
}
