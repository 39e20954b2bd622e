package com.veldevo.deathland.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the game the way a device does, with Robolectric as the host: StartRun launches the
 * activity and drives the GL surface frame by frame. Arguments:
 * <pre>
 *   --dev          the deathlandcodexdev variant (default: deathlandcodex)
 *   --frames N     stop after N frames (default 300)
 *   --seconds S    stop after S seconds of wall time (default 120)
 * </pre>
 * mvn -B -q test-compile exec:java -Dexec.mainClass=com.veldevo.deathland.example.StartApp -Dexec.args="--frames 300"
 */
public class StartApp {
	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--dev")) {
				System.setProperty(StartRun.PROP_DEV, "true");
			} else if (args[i].equals("--frames") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_FRAMES, args[++i]);
			} else if (args[i].equals("--seconds") && i + 1 < args.length) {
				System.setProperty(StartRun.PROP_SECONDS, args[++i]);
			} else {
				System.err.println("unknown argument: " + args[i]);
				System.exit(2);
			}
		}
		// Robolectric instruments the Android jar itself (as the tests do).
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(StartRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("start failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
