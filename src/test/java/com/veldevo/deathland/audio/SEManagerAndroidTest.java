/*
 * Builds WAV files byte by byte in a temporary folder to test two things: SEManagerAndroid loading
 * sounds by resource id, and WavFile parsing headers. TestFileResources.register maps an id to a
 * file under the folder, and the @After method clears those mappings so ids don't carry over
 * between tests. The helpers build little-endian RIFF chunks. Each file is a RIFF header, a fmt
 * body, an optional LIST chunk and a data chunk, with an odd-sized body followed by one pad byte.
 */
package com.veldevo.deathland.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.downloadsystem.download.TestFileResources;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SEManagerAndroidTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void forgetResources() {
		TestFileResources.clear();
	}

	@Test
	public void wavSoundEffectIsLoadedFromItsResource() throws IOException {
		// Returns the file registered under id 1001 in the temporary folder; the next line fills
		// it.
		File wav = TestFileResources.register(tmp.getRoot(), 1001L, "se/hit.wav");
		// Mono, 8000 Hz, 2-byte blocks, no LIST chunk and 1600 data bytes, so 800 frames.
		write(wav, wav(fmt(1, 8000, 2), 0, data(1600)));

		// The factory's manager is cast so the test can read its soundEffects map directly.
		SEManagerAndroid se = (SEManagerAndroid) PlatformFactory.get().getSEManager();
		se.loadResourceSE(1001L);

		assertNotNull(se.soundEffects.get(1001L));
	}

	@Test
	public void malformedWavIsNotRegistered() throws IOException {
		File wav = TestFileResources.register(tmp.getRoot(), 1002L, "se/broken.wav");
		// This file has a RIFF id, a size field, a WAVE id and then a bare "data" id, with no fmt
		// chunk. Loading it must leave no entry for 1002.
		write(wav, "RIFF\0\0\0\0WAVEdata".getBytes("US-ASCII"));

		SEManagerAndroid se = (SEManagerAndroid) PlatformFactory.get().getSEManager();
		se.loadResourceSE(1002L);

		assertNull(se.soundEffects.get(1002L));
	}

	@Test
	public void headerSkipsOtherChunksAndCountsFramesByBlock() throws IOException {
		// stereo 16-bit: 4 bytes a frame; an odd-sized chunk before the data carries a pad byte
		File file = tmp.newFile("stereo.wav");
		// The LIST body is 3 bytes, so chunk adds a pad byte, and the parser must skip 8 + 3 + 1 =
		// 12 bytes to reach the data. 400 data bytes divided by a block align of 4 gives 100
		// frames.
		write(file, wav(fmt(2, 22050, 4), 3, data(400)));

		WavFile wav = WavFile.openWavFile(file);
		assertEquals(2, wav.getNumChannels());
		assertEquals(22050L, wav.getSampleRate());
		assertEquals(100L, wav.getNumFrames());
		wav.close();
	}

	@Test(expected = IOException.class)
	public void fileThatIsNotRiffIsRejected() throws IOException {
		File file = tmp.newFile("rifx.wav");
		// Everything after the first four bytes is well formed, so the IOException comes from the
		// id not being RIFF.
		write(file, concat("RIFX".getBytes(), new byte[4], "WAVE".getBytes(), chunk("fmt ", fmt(1, 8000, 2))));
		WavFile.openWavFile(file).close();
	}

	private static byte[] fmt(int channels, int rate, int blockAlign) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The fmt fields in order are: format 1 (PCM), channels, sample rate, byte rate, block
		// align, and 16 bits per sample.
		le(out, 1, 2);
		le(out, channels, 2);
		le(out, rate, 4);
		// Byte rate is the sample rate times the block align; for example, 22050 × 4 = 88200.
		le(out, rate * blockAlign, 4);
		le(out, blockAlign, 2);
		le(out, 16, 2);
		return out.toByteArray();
	}

	private static byte[] data(int size) {
		return new byte[size];
	}

	/** RIFF header, fmt chunk, an optional "LIST" chunk of listSize bytes, then the data chunk. */
	private static byte[] wav(byte[] fmt, int listSize, byte[] data) {
		// A listSize of 0 leaves the LIST chunk out entirely, not empty.
		byte[] list = listSize > 0 ? chunk("LIST", new byte[listSize]) : new byte[0];
		return concat(riff(), chunk("fmt ", fmt), list, chunk("data", data));
	}

	private static byte[] riff() {
		return concat("RIFF".getBytes(), new byte[4], "WAVE".getBytes());
	}

	private static byte[] chunk(String id, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(id.getBytes(), 0, 4);
		le(out, body.length, 4);
		out.write(body, 0, body.length);
		// The length field keeps the unpadded size and the pad byte follows the body. For example,
		// a 3-byte body is written as 8 + 3 + 1 bytes.
		if ((body.length & 1) != 0) {
			out.write(0);
		}
		return out.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			// Writes the lowest byte first. For example, 8000 (0x1F40) in 4 bytes becomes 0x40,
			// 0x1F, 0, 0.
			out.write((value >> (8 * i)) & 0xff);
		}
	}

	private static void write(File file, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}
}
