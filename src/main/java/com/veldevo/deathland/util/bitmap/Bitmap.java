package com.veldevo.deathland.util.bitmap;

import java.nio.ByteBuffer;

/**
 * Builds a whole BMP file in one array: 14-byte file header, info header, color masks, then pixel
 * bytes.
 */
public abstract class Bitmap {
	protected int width, height, dataLength;
	protected byte[] data;
	private static final int FILE_HEADER_SIZE = 14;
	protected Bitmap(int width, int height) {
		this.width = width;
		this.height = height;
		// Sizes come from subclass overrides before data exists, e.g. Bitmap888 at 10x2: 54 header
		// + 64 pixel bytes (two rows of 30 bytes, each padded to 32) = 118.
		dataLength = getHeaderSize() + getImageDataSize();
		data = new byte[dataLength];
		// This runs inside the superclass constructor, so subclass overrides must not depend on
		// subclass fields, which are still unset here.
		setHeader();
	}
	protected int getHeaderSize() {
		return getInfoHeaderSize() + FILE_HEADER_SIZE;
	}
	protected int getImageDataSize() {
		return ((width * getBitsPerPixel() + 31) / 32) * 4 * height;
	}
	/**
	 * reverseOrder true writes low byte first (little-endian), false high byte first; 0x1234 with
	 * size 2 gives 34 12 or 12 34. Returns the next free offset.
	 */
	protected int addToData(int idx, int num, int size, boolean reverseOrder) {
		if (reverseOrder) {
			for(int i = 0; i < size; i++) {
				data[idx + i] = (byte)((num >> (i * 8)) & 0xFF);
			}
		} else {
			for(int i = 0; i < size; i++) {
				data[idx + i] = (byte)((num >> ((size - i - 1) * 8)) & 0xFF);
			}
		}
		return idx + size;
	}
	private void setHeader() {
		// Bitmap file header
		// signature
		int ofs = 0;
		data[ofs++] = 'B';
		data[ofs++] = 'M';
		// file size
		ofs = addToData(ofs, dataLength, 4, true);
		// reserved
		ofs = addToData(ofs, 0, 2, true);
		ofs = addToData(ofs, 0, 2, true);
		// off bits
		ofs = addToData(ofs, getHeaderSize(), 4, true);

		// Bitmap info header
		// header size
		ofs = addToData(ofs, getInfoHeaderSize(), 4, true);
		// width, height
		ofs = addToData(ofs, width, 4, true);
		ofs = addToData(ofs, height, 4, true);
		// planes
		ofs = addToData(ofs, 1, 2, true);
		// bit count
		ofs = addToData(ofs, getBitsPerPixel(), 2, true);
		// compression
		ofs = addToData(ofs, getCompressionMethod(), 4, true);
		// image size
		ofs = addToData(ofs, getImageDataSize(), 4, true);
		// pels per meter
		ofs = addToData(ofs, 2835, 4, true);
		ofs = addToData(ofs, 2835, 4, true);
		// clr used
		ofs = addToData(ofs, 0, 4, true); // 0: max available
		// clr imp
		ofs = addToData(ofs, 0, 4, true); // 0: all are important

		// The info header fields above total 40 bytes, so masks start at offset 54.
		setColorMasks(ofs);
	}
	// write all color masks to header
	protected abstract void setColorMasks(int offset);
	// return size of bitmap info header
	protected abstract int getInfoHeaderSize();
	// read RGB888 bytes packed with no gap, return true if succeeded
	public abstract boolean convertFrom888(ByteBuffer buffer);
	// return bit per pixel
	protected abstract int getBitsPerPixel();
	// return BI_* compression method
	protected abstract int getCompressionMethod();
	public byte[] getData() {
		return data;
	}
}
