package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * The spirit tutorials as the start program (StartRun) runs them with examples/input/spirit_tutorials.txt, on a device
 * that has the Google account of Novice's user in data/users.json: she holds ten spirit chains and has not made a
 * spirit, so her arrival in the lobby leads her to the temple's 憑神生成 (the make spirit tutorial); she makes spirits of
 * the chains. Then her Frost's done synthesis, past level 10 and not reincarnated, starts the skill rank-up tutorial:
 * a free rank-up of its skill. Each tutorial is stored as done (UPTUAC#SET#). Her spirits are in no battle slot, so the
 * gacha keeper's tutorial (her ticket) ends in the equip spirit tutorial: a spirit set into her empty slot 1, the
 * quest tutorial after it. Back from the next quest, the equip weapon/armor tutorial: a hammer and a coat granted and put on.
 */
public class SpiritTutorialOnlineTest {
	@Test(timeout = 1500000)
	public void aNewSpiritMakerIsLedThroughTheSpiritTutorials() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/spirit_tutorials.txt", "novice@example.com", 9000, 1200);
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
		// the chains made and the gacha ticket drawn
		for (int i = 0; i < items.length(); i++) {
			assertTrue(items.getJSONObject(i).getLong("item") != 107018490000L);
			assertTrue(items.getJSONObject(i).getLong("item") != 109010105005L);
		}
		// her three, one of each chain and the ticket's, less the synthesis' Gale
		assertEquals(3 + 10 + 1 - 1, Spirits.spirits(server, id).length());
		// the skill rank-up tutorial: a skill of Frost's (both at rank 0) ranked up for nothing
		assertTrue(shown.contains("ui synthesizeSkillRankUpUI shown"));
		final JSONObject frost = Spirits.find(server, id, 402);
		assertEquals(1, frost.getLong("active_skill_rank_00") + frost.getLong("active_skill_rank_01"));
		// the synthesis' skill point kept: the rank-up was free
		assertEquals(1, frost.getLong("skill_point"));
		assertEquals(1, novice.getJSONArray(Spirits.TUTORIALS).getInt(3));
		// the equip spirit tutorial: its notes, a spirit of hers in slot 1 (slots 2 and 3 still empty), then the quest
		// tutorial's note
		assertTrue(shown.contains("game dialog tutorialInformationDialogUI: [A spirit fights only from a battle slot."));
		assertTrue(shown.contains("game dialog tutorialInformationDialogUI: [This battle slot is empty."));
		assertTrue(shown.contains("game dialog tutorialInformationDialogUI: [The spirit is in the battle slot."));
		assertTrue(shown.contains("game dialog tutorialInformationDialogUI: [Now for your first quest."));
		final long[] slots = Spirits.slots(server, id);
		assertTrue(slots[0] != 0 && Spirits.find(server, id, slots[0]) != null);
		assertEquals(0, slots[1] + slots[2]);
		// the quest tutorial into the first hunt, cleared; the next quest cleared at level 8 (its 10 active points) and
		// back in the lobby the equip weapon/armor tutorial: its notes, the two items granted (UPIV#SETI#) and equipped
		final int started = shown.indexOf("game dialog tutorialInformationDialogUI: [You got a weapon and a coat.");
		assertTrue("equip tutorial", started > 0 && shown.indexOf("ui equipUI shown", started) > started && shown.indexOf(
				"game dialog tutorialInformationDialogUI: [The weapon and the coat are on.", started) > started);
		String equipped = "";
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			equipped += item.getInt("group") == ItemCommands.EQUIPPED ? " " + item.getLong("item") : "";
		}
		assertTrue(equipped, equipped.contains(" 101311101002") && equipped.contains(" 102302151299"));
		assertEquals(1, novice.getJSONArray(Spirits.TUTORIALS).getInt(4));
	}
}
