package com.veldevo.deathland.online.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.Result;

import standin.gameserver.OnlineRun;

/**
 * Login, world select, world login and the lobby's area enter against the stand-in server, as the start program
 * (StartRun) runs the game with examples/input/into_the_game.txt: a character made and started enters the lobby
 * (the area login brings its record, the init script moves it to the start map, the HUD comes in), talks to the
 * guide, walks through the exit to the street and back, turns the camera with the camera pad (she stands), and opens
 * and closes the main menu. A step that never comes fails the run. Last, with the chat window open, a mail's body is
 * typed: it goes to the mail's field, which the game showed and focused, not to the chat window's (a chat line), so
 * 送信 asks only for an address.
 */
public class AreaEnterOnlineTest {
	@Test(timeout = 900000)
	public void aStartedGameEntersTheLobbyAndMovesBetweenAreas() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/into_the_game.txt", null, 4800, 800);
		run.stop();
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		// the camera pad, back in the lobby: she stands where she came in, the camera turned round her
		final String after = run.printed().substring(run.printed().indexOf("`position`", run.printed().indexOf("`drag 1400 400 900 400 1500`")));
		final String turned = "`position`: the local player stands at (0.0, 0.0, 5.0) in area 201000000001, HP 0/0, level 1, the camera turned ";
		assertTrue(run.printed(), after.startsWith(turned) && !after.startsWith(turned + "0.0°"));
		assertFalse(run.printed(), run.printed().contains("chat log: Alice: Raid at dawn"));
		assertTrue(run.printed(), run.printed().contains("game dialog InformationDialogUI: [メールを送信する宛先がありません。$]"));
	}
}
