package com.veldevo.deathland.audio;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * WAVファイルのヘッダ読み込み
 *
 * Reads the RIFF/WAVE header of a sound effect: the "fmt " chunk (channels, sample rate, block
 * size) and the size of the "data" chunk. The stream is left at the start of the samples until
 * close().
 */
public class WavFile {

	private static final int FMT_CHUNK_SIZE = 16;

	private final InputStream in;
	private int numChannels;
	private long sampleRate;
	private int blockAlign;
	private long dataSize;

	private WavFile(InputStream in) {
		this.in = in;
	}

	/**
	 * Opens a WAV file and reads its header.
	 *
	 * @throws IOException when the file cannot be read or is not a WAVE file with a "data" chunk
	 */
	public static WavFile openWavFile(File file) throws IOException {
		WavFile wav = new WavFile(new BufferedInputStream(new FileInputStream(file)));
		try {
			wav.readHeader();
		} catch (IOException e) {
			wav.close();
			throw e;
		}
		return wav;
	}

	private void readHeader() throws IOException {
		if (!"RIFF".equals(readId())) {
			throw new IOException("not a RIFF file");
		}
		readUInt32(); // RIFF size, not relied on
		if (!"WAVE".equals(readId())) {
			throw new IOException("not a WAVE file");
		}
		while (true) {
			String id = readId();
			long size = readUInt32();
			if ("fmt ".equals(id)) {
				readUInt16(); // audio format
				numChannels = readUInt16();
				sampleRate = readUInt32();
				readUInt32(); // byte rate
				blockAlign = readUInt16();
				readUInt16(); // bits per sample
				skipFully(size - FMT_CHUNK_SIZE + (size & 1));
			} else if ("data".equals(id)) {
				dataSize = size;
				return;
			} else {
				// Chunks are padded to an even size.
				skipFully(size + (size & 1));
			}
		}
	}

	public int getNumChannels() {
		return numChannels;
	}

	public long getSampleRate() {
		return sampleRate;
	}

	/**
	 * Number of sample frames (one sample per channel) in the data chunk.
	 */
	public long getNumFrames() {
		return dataSize / blockAlign;
	}

	public void close() throws IOException {
		in.close();
	}

	private String readId() throws IOException {
		byte[] id = new byte[4];
		readFully(id);
		return new String(id, "US-ASCII");
	}

	private int readUInt16() throws IOException {
		byte[] b = new byte[2];
		readFully(b);
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8);
	}

	private long readUInt32() throws IOException {
		byte[] b = new byte[4];
		readFully(b);
		return (b[0] & 0xffL) | ((b[1] & 0xffL) << 8) | ((b[2] & 0xffL) << 16) | ((b[3] & 0xffL) << 24);
	}

	private void readFully(byte[] b) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				throw new EOFException("unexpected end of WAV header");
			}
			off += n;
		}
	}

	private void skipFully(long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				if (in.read() < 0) {
					throw new EOFException("unexpected end of WAV file");
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}
}
