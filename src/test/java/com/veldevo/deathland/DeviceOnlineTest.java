package com.veldevo.deathland;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartRun;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.gameserver.StandInGameServer;

/**
 * The device's part as the start program (StartRun) runs it with examples/input/device.txt, from a first start into
 * the lobby: pushes that the game's rules drop post nothing, an accepted one posts its notification, which is tapped.
 */
public class DeviceOnlineTest {
	@Test(timeout = 900000)
	public void pushesNotificationsAndTheDevicesPart() throws Exception {
		final StandInGameServer server = StandInGameServer.start(0, 0);
		System.setProperty("deathland.server", "127.0.0.1:" + server.getHttpPort());
		Files.createDirectories(Paths.get("target"));
		System.setProperty(StartRun.PROP_STORAGE, Files.createTempDirectory(Paths.get("target"), "start-device").toString());
		System.setProperty(StartRun.PROP_INPUT, "examples/input/device.txt");
		System.setProperty(StartRun.PROP_FRAMES, "800");
		System.setProperty(StartRun.PROP_SECONDS, "600");
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				printed.write(b, off, len);
			}
		}, true));
		final Result result;
		try {
			result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(StartRun.class)));
		} finally {
			System.setOut(out);
			server.stop();
		}
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String run = new String(printed.toByteArray(), StandardCharsets.UTF_8);

		// pushes: a category whose option is off, and another build's, post nothing; one for this build is posted
		assertFalse(run, run.contains("'Hello'") || run.contains("'Old'"));
		assertTrue(run, run.contains("): 'News' 'Open_the_page'"));
		assertTrue(run, run.contains("tapped the notification 'News'"));
	}
}
