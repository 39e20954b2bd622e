package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * The make spirit tutorial as the start program (StartRun) runs it with examples/input/make_spirit_tutorial.txt, on a
 * device that has the Google account of Novice's user in data/users.json: she holds ten spirit chains and has not made
 * a spirit, so her arrival in the lobby leads her to the temple's 憑神生成; she makes spirits of the chains, and the
 * tutorial is stored as done (UPTUAC#SET#).
 */
public class SpiritTutorialOnlineTest {
	@Test(timeout = 600000)
	public void aNewSpiritMakerIsLedThroughTheMakeSpiritTutorial() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/make_spirit_tutorial.txt", "novice@example.com", 4000, 400);
		run.stop();
		final StandInGameServer server = run.server;
		assertTrue(result.wasSuccessful() ? "" : result.getFailures().get(0).getTrace(), result.wasSuccessful());
		final String shown = run.printed();
		JSONObject novice = null;
		for (JSONObject character : server.characters()) {
			novice = character.getString("name").equals("Novice") ? character : novice;
		}
		final long id = novice.getLong("id");
		assertTrue(shown.contains("game dialog tutorialInformationDialogUI: [You hold ten spirit chains."));
		assertTrue(shown.contains("ui makeSpiritResultUI shown"));
		assertEquals(1, novice.getJSONArray(Spirits.TUTORIALS).getInt(1));
		final JSONArray items = ItemCommands.items(server, id);
		for (int i = 0; i < items.length(); i++) {
			assertTrue(items.getJSONObject(i).getLong("item") != 107018490000L);
		}
		// her starting spirit and one of each chain
		assertEquals(1 + 10, Spirits.spirits(server, id).length());
	}
}
