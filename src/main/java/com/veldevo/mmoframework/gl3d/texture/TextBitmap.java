/*
 * Gives access to text pixel data as a ByteBuffer or as a byte array.
 */
package com.veldevo.mmoframework.gl3d.texture;

import java.nio.ByteBuffer;

public interface TextBitmap {

	public ByteBuffer getPixelBuffer();

	public byte[] getPixelBytes();
}
