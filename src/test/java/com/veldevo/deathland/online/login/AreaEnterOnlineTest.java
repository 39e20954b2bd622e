package com.veldevo.deathland.online.login;

import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartRun;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.gameserver.StandInGameServer;

/**
 * Login, world select, world login and the lobby's area enter against the stand-in server, as the start program
 * (StartRun) runs the game with examples/input/into_the_game.txt: a character made and started enters the lobby
 * (the area login brings its record, the init script moves it to the start map, the HUD comes in), walks, talks to
 * the guide, walks through the exit to the street and back, and opens and closes the main menu. A step that never
 * comes fails the run.
 */
public class AreaEnterOnlineTest {
	@Test(timeout = 900000)
	public void aStartedGameEntersTheLobbyAndMovesBetweenAreas() throws Exception {
		final StandInGameServer server = StandInGameServer.start(0, 0);
		System.setProperty("deathland.server", "127.0.0.1:" + server.getHttpPort());
		Files.createDirectories(Paths.get("target"));
		System.setProperty(StartRun.PROP_STORAGE, Files.createTempDirectory(Paths.get("target"), "start-device").toString());
		System.setProperty(StartRun.PROP_INPUT, "examples/input/into_the_game.txt");
		System.setProperty(StartRun.PROP_FRAMES, "4800");
		System.setProperty(StartRun.PROP_END_WITH_INPUT, "true");
		System.setProperty(StartRun.PROP_SECONDS, "800");
		final Result result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(StartRun.class)));
		server.stop();
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
	}
}
