package com.veldevo.deathland.example;

import com.veldevo.deathland.build.Builds;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import standin.gameserver.StandInGameServer;

/**
 * Starts the game the way a device does, with Robolectric as the host: StartRun launches the
 * activity, drives the GL surface frame by frame and does the user's actions. Arguments:
 * <pre>
 *   --dev          the deathlandcodexdev variant (default: deathlandcodex)
 *   --frames N     stop after N frames (default 300; counted again after a relaunch)
 *   --seconds S    stop after S seconds of wall time (default 120; the same)
 *   --input FILE   the user's actions, one a line (see StartRun)
 *   --account NAME the device has this Google account (the Google+ sign-in offers it)
 *   --server HOST:PORT  use the stand-in game server that runs there (the HTTP port another start
 *                  printed) instead of starting one: a second device, so a second user, in its world
 *   --build NAME   the build the app is made as, a constant of Builds (default R_GOOGLEPLAY, the release build)
 *   --ui-test launch|game   a UI test build: the UIs are read from the storage's checkui folder; launch: the title
 *                  goes on to the UI test scenario, game: to the game
 *   --scenario ModelTestScenario|ErrorScenario   a test build that starts in that scenario in place of the title
 * </pre>
 * mvn -B -q test-compile exec:java -Dexec.mainClass=com.veldevo.deathland.example.StartApp -Dexec.args="--frames 300"
 */
public class StartApp {
	/** Each launch runs in a sandbox of its own: a new process, as on a device (the game ends its process when it finishes). */
	static class Launch extends RobolectricTestRunner {
		Launch() throws InitializationError {
			super(StartRun.class, defaultInjector().build());
		}
	}

	/** Launches the game, and again at each relaunch the input asks for; the last launch's result. */
	public static Result launches() throws InitializationError {
		Result result;
		do {
			System.clearProperty(StartRun.PROP_RELAUNCH);
			result = new JUnitCore().run(Request.runner(new Launch()));
			for (Failure failure : result.getFailures()) {
				System.out.println("start failed: " + (failure.getException() instanceof AssertionError ? failure.getMessage() : failure.getTrace()));
			}
		} while (result.wasSuccessful() && System.getProperty(StartRun.PROP_RELAUNCH) != null);
		return result;
	}

	public static void main(String[] args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--dev")) {
				System.setProperty(StartRun.PROP_DEV, "true");
			} else if (args[i].equals("--frames") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_FRAMES, args[++i]);
			} else if (args[i].equals("--seconds") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_SECONDS, args[++i]);
			} else if (args[i].equals("--input") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_INPUT, args[++i]);
			} else if (args[i].equals("--account") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_ACCOUNT, args[++i]);
			} else if (args[i].equals("--server") && i + 1 < args.length) {
				System.setProperty("deathland.server", args[++i]);
			} else if (args[i].equals("--build") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_BUILD, Builds.valueOf(args[++i]).name());
			} else if (args[i].equals("--ui-test") && i + 1 < args.length && args[i + 1].matches("launch|game")) {
				System.setProperty(StartRun.PROP_UI_TEST, args[++i]);
			} else if (args[i].equals("--scenario") && i + 1 < args.length && args[i + 1].matches("ModelTestScenario|ErrorScenario")) {
				System.setProperty(StartRun.PROP_SCENARIO, args[++i]);
			} else {
				System.err.println("unknown argument: " + args[i]);
				System.exit(2);
			}
		}
		// The whole input is read before anything runs: a line that is no action stops here.
		String input = System.getProperty(StartRun.PROP_INPUT);
		if (input != null) {
			List<String> lines = Files.readAllLines(Paths.get(input));
			for (int n = 0; n < lines.size(); n++) {
				String error = StartRun.check(lines.get(n));
				if (error != null) {
					System.out.println(input + " line " + (n + 1) + ": " + error);
					System.exit(2);
				}
			}
		}
		// The world outside the device, which outlives a launch: the server, and the device's storage.
		StandInGameServer server = null;
		if (System.getProperty("deathland.server") == null) {
			server = StandInGameServer.start(0, 0);
			System.setProperty("deathland.server", "127.0.0.1:" + server.getHttpPort());
			System.out.println("stand-in game server: http " + server.getHttpPort() + ", mmo " + server.getMmoPort());
		} else {
			System.out.println("stand-in game server at " + System.getProperty("deathland.server"));
		}
		Files.createDirectories(Paths.get("target"));
		Path storage = Files.createTempDirectory(Paths.get("target"), "start-device");
		System.setProperty(StartRun.PROP_STORAGE, storage.toAbsolutePath().toString());
		// Robolectric instruments the Android jar itself (as the tests do).
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = launches();
		if (server != null) {
			server.stop();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
