/*
 * Builds a 16-bit BI_BITFIELDS bitmap. The base class lays out the file and info headers,
 * setColorMasks appends the three channel masks, and convertFrom888 packs RGB888 input into 5-6-5
 * pixels.
 */
package com.veldevo.deathland.util.bitmap;

import java.nio.ByteBuffer;

public class Bitmap565 extends Bitmap {
	public Bitmap565(int width, int height) {
		super(width, height);
	}

	@Override
	protected int getInfoHeaderSize() {
		// This is the 40-byte basic info header plus the four 4-byte masks written by
		// setColorMasks.
		return 56;
	}
	@Override
	protected int getBitsPerPixel() {
		return 16;
	}
	@Override
	protected int getCompressionMethod() {
		final int BI_BITFIELDS = 3;
		return BI_BITFIELDS;
	}
	@Override
	protected void setColorMasks(int ofs) {
		// None alpha order //
		ofs = addToData(ofs, 0xF800, 4, true); // R mask
		ofs = addToData(ofs, 0x07E0, 4, true); // G mask
		ofs = addToData(ofs, 0x001F, 4, true); // B mask
		ofs = addToData(ofs, 0x0000, 4, true); // A mask
	}
	
	/**
	 * These are 31/255 and 63/255, so full-scale input maps to the top code; e.g. g8 = 128 gives
	 * 31.62 + 0.5, which truncates to 32.
	 */
	private static final double RATIO_8BIT_TO_5BIT = 0.12156862745098039;
	private static final double RATIO_8BIT_TO_6BIT = 0.24705882352941178;

	@Override
	public boolean convertFrom888(ByteBuffer buffer) {
		int write;
		buffer.rewind();
		// Each outer pass writes one row. The buffer is read from position 0, so it must hold
		// width*height*3 bytes or get throws BufferUnderflowException.
		for(write = getHeaderSize(); write < dataLength; ) {
			for(int x = 0; x < width; x++) {
				int r8, g8, b8, r5, g6, b5;
				r8 = buffer.get() & 0xFF;
				g8 = buffer.get() & 0xFF;
				b8 = buffer.get() & 0xFF;
				r5 = (int)(0.5 + (r8 * RATIO_8BIT_TO_5BIT));
				g6 = (int)(0.5 + (g8 * RATIO_8BIT_TO_6BIT));
				b5 = (int)(0.5 + (b8 * RATIO_8BIT_TO_5BIT));
				// Red takes bits 11-15, green bits 5-10 and blue bits 0-4, matching the masks;
				// addToData then writes the low byte first.
				int n = (r5 << 11)| (g6 << 5) | b5;
				write = addToData(write, n, 2, true);
			}
			// Each row is padded to a multiple of 4 bytes.
			write += (width * 2) % 4;
		}
		return true;
	}
}
