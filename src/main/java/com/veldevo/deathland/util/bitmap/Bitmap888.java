/*
 * Writes a 24-bit uncompressed bitmap by copying RGB888 input into 4-byte-padded rows, in the
 * blue-green-red byte order the format stores.
 */
package com.veldevo.deathland.util.bitmap;

import java.nio.ByteBuffer;

public class Bitmap888 extends Bitmap {
	public Bitmap888(int width, int height) {
		super(width, height);
	}
	
	@Override
	protected int getInfoHeaderSize() {
		return 40;
	}
	@Override
	protected int getBitsPerPixel() {
		return 24;
	}
	@Override
	protected int getCompressionMethod() {
		final int BI_RGB = 0;
		return BI_RGB;
	}
	/**
	 * Writes no masks, because BI_RGB uses the plain 40-byte info header.
	 */
	@Override
	protected void setColorMasks(int offset) { }

	@Override
	public boolean convertFrom888(ByteBuffer buffer) {
		buffer.rewind();
		int write = getHeaderSize();
		while(write < dataLength) {
			for(int x = 0; x < width; x++) {
				// Input red lands in the third byte of each pixel and input blue in the first.
				data[write + 2] = buffer.get();
				data[write + 1] = buffer.get();
				data[write + 0] = buffer.get();
				write += 3;
			}
			// Each row is padded to a multiple of 4 bytes.
			write += (4 - width * 3 % 4) % 4;
		}
		return true;
	}
}
