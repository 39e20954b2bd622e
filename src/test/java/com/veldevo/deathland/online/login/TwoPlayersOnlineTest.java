package com.veldevo.deathland.online.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartApp;
import com.veldevo.deathland.example.StartRun;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.gameserver.StandInGameServer;

/**
 * Two starts play two users in one world, as the README's two commands do: Alice's start runs here
 * (StartRun with examples/input/two_players_alice.txt) on a stand-in of its own, Bob's is a second
 * JVM running StartApp --server on that stand-in (examples/input/two_players_bob.txt), a new device
 * and so a new user. Each sees the other's character come into the lobby.
 */
public class TwoPlayersOnlineTest {
	@Test(timeout = 900000)
	public void twoStartsMeetInTheLobby() throws Exception {
		final StandInGameServer server = StandInGameServer.start(0, 0);
		final String address = "127.0.0.1:" + server.getHttpPort();
		Files.createDirectories(Paths.get("target"));
		final File bobLog = new File("target/two_players_bob.log");
		final List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false"));
		if (System.getProperty("maven.repo.local") != null) {
			command.add("-Dmaven.repo.local=" + System.getProperty("maven.repo.local"));
		}
		command.addAll(Arrays.asList(StartApp.class.getName(), "--server", address, "--input", "examples/input/two_players_bob.txt",
				"--frames", "1400", "--seconds", "800"));
		final Process bob = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(bobLog).start();

		System.setProperty("deathland.server", address);
		System.setProperty(StartRun.PROP_STORAGE, Files.createTempDirectory(Paths.get("target"), "start-device").toString());
		System.setProperty(StartRun.PROP_INPUT, "examples/input/two_players_alice.txt");
		System.setProperty(StartRun.PROP_FRAMES, "1600");
		System.setProperty(StartRun.PROP_SECONDS, "800");
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
		final Result result;
		try {
			result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(StartRun.class)));
		} finally {
			System.setOut(out);
		}
		final boolean bobEnded = bob.waitFor(300, TimeUnit.SECONDS);
		bob.destroyForcibly();
		server.stop();
		final String alice = printed.toString("UTF-8");
		final String bobs = new String(Files.readAllBytes(bobLog.toPath()), StandardCharsets.UTF_8);

		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		assertTrue("Bob's start ended", bobEnded);
		assertEquals("Bob's start: " + bobs, 0, bob.exitValue());
		assertTrue(alice.contains("player Bob came into the area"));
		assertTrue(bobs.contains("player Alice came into the area"));
		// Alice puts her coat on: Bob's start sees her wear it (the stand-in tells the players around, UPIV#EQAR#)
		assertTrue(bobs.contains("player Alice wears [101322101211]"));
	}
}
