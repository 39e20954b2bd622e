package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * The spirits' jobs as the start program (StartRun) runs them with examples/input/existing_user.txt, on a device
 * that has the Google account of the user in data/users.json: the Google+ login reaches that user, and her
 * character Veteran enters the lobby; in her room she looks at and locks a spirit of her list and goes back, sets it
 * into her third battle slot, swaps it with the second and adds a fourth slot for coins; in the main menu she ranks up Ember's skill with coins, locks her leader, ranks
 * up its skill, is refused its removal and sets another spirit in front; at the temple (the prayer place map) she makes a spirit of a chain stone, is refused
 * the next at her capacity, finishes a done synthesis (a level up), synthesizes with two materials (another), shortens it
 * with coins, gets its push, adds a
 * synthesis slot, reincarnates a spirit whose gauge a synthesis filled and evolves another; the priest releases two
 * spirits, whose points buy a chain stone on the trade page; her slots' cost is then over her level's, and the quest
 * button shows it.
 */
public class SpiritsOnlineTest {
	@Test(timeout = 900000)
	public void anExistingUsersCharacterManagesHerSpirits() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/existing_user.txt", "veteran@example.com", 18000, 800);
		run.stop();
		final StandInGameServer server = run.server;
		assertTrue(result.wasSuccessful() ? "" : result.getFailures().get(0).getTrace(), result.wasSuccessful());
		final String shown = run.printed();
		JSONObject veteran = null;
		for (JSONObject character : server.characters()) {
			veteran = character.getString("name").equals("Veteran") ? character : veteran;
		}
		final long id = veteran.getLong("id");
		assertEquals(30, veteran.getInt("hunter_level"));
		// the main menu's ring: Frost locked, the leader's removal refused, Gale set in front
		assertEquals(1, Spirits.find(server, id, 1001).getInt("expansion_09"));
		assertTrue(shown.contains("toast: リーダー憑神ははずせません"));
		assertEquals(1005, veteran.getJSONArray("spirit_slots").getLong(0));
		// the battle slots: the other Frost set into slot 3, swapped with Ember in slot 2; slot 4 added for 100 coins
		assertEquals(1006, veteran.getJSONArray("spirit_slots").getLong(1));
		assertEquals(1002, veteran.getJSONArray("spirit_slots").getLong(2));
		assertTrue(veteran.getLong("spiritRestTime4") > System.currentTimeMillis() / 1000);
		// her spirits' list there: the other Frost's ロック and 詳細 each took its own touch; the capacity screen over the
		// list closed alone, and 戻る went back to her slots (the chain items only at the temple)
		assertEquals(1, Spirits.find(server, id, 1006).getInt("expansion_09"));
		assertTrue(shown.indexOf("ui makeSpiritBaseUI shown") > shown.indexOf("ui prayerPlaceTopUI shown"));
		// her level's capacity (exp_pc_master): 39, over which the Frost Queen's 40 is
		assertTrue(shown.contains("ui quickChangeSpiritUI shown: [コスト, 0, /, 39,"));
		assertTrue(shown.contains("ui spiritCostOverUI shown"));
		// the temple: the prayer place; a spirit made of a chain stone, the other refused at her capacity
		assertTrue(shown.contains("ui prayerPlaceTopUI shown"));
		assertTrue(shown.contains("ui makeSpiritResultUI shown"));
		// synthesis: the done slot finished (Gale's 400 experience and 100: level 6), Gale again with the new Wisp and a
		// Gale (50 and 100: level 7), shortened with coins, its push shown, finished; a slot added
		assertTrue(shown.contains("ui selectMaterialSpiritUI shown"));
		assertTrue(shown.contains("ui spiritInfoUI shown: [戦闘力, 0, 0, 0, 0, A small spirit that follows its hunter, Wisp"));
		assertTrue(shown.contains("notification posted (id 10000003)"));
		assertTrue(shown.contains("ui synthesizeResultUI shown: [Lv, 6, Gale"));
		assertEquals(650, Spirits.find(server, id, 1004).getLong("exp"));
		assertEquals(7, Spirits.find(server, id, 1004).getInt("level"));
		assertEquals(null, Spirits.find(server, id, 1021));
		assertEquals(null, Spirits.find(server, id, 1008));
		assertEquals(4, PrayerPlace.slots(server, id).length());
		// her coins: the battle slot; Ember's skill (its second, Ember Bolt) listed and ranked up, the 10 points she
		// lacked in coins; Frost's with 30 of her 40 points
		assertTrue(shown.contains("ui skillPointAddCoinUI shown"));
		assertFalse(shown.contains("NO_NAME"));
		// the spirits' types and the skills' attributes: the codes of their master rows, named (Ember's, Ember Bolt's)
		assertTrue(shown.contains("タイプ, バーサーカー") && shown.contains("Ember Bolt, Rank1, Rank 1, 炎熱"));
		assertFalse(shown.contains("NO_TYPE") || shown.contains("NO_ATTRIBUTE"));
		assertEquals(1, Spirits.find(server, id, 1002).getInt("active_skill_rank_01"));
		assertEquals(300 - 100 - 10 - 10 - 100, MoneyCommands.coins(server, id));
		// the other Frost's synthesis filled its gauge: reincarnated; Frost evolved for a Gale and 3000 yen
		assertEquals(400000000404L, Spirits.find(server, id, 1006).getLong("spirit"));
		assertEquals(400000000404L, Spirits.find(server, id, 1001).getLong("spirit"));
		assertEquals(120000 - 20 - 10 - 3000, MoneyCommands.yen(veteran));
		// two Gales released for 60 points, 50 of them traded for a chain stone on the trade page
		assertEquals(null, Spirits.find(server, id, 1011));
		assertEquals(10, veteran.getLong("spiritDeletePoint"));
		assertEquals(2, count(ItemCommands.items(server, id), "item", 101322101251L));
		// her 20 and the new one, less the materials (1007, 1021, 1008, 1009, the evolution's 1010) and the released
		assertEquals(14, Spirits.spirits(server, id).length());
	}

	private static int count(JSONArray entries, String key, long value) throws Exception {
		int count = 0;
		for (int i = 0; i < entries.length(); i++) {
			count += entries.getJSONObject(i).getLong(key) == value ? 1 : 0;
		}
		return count;
	}
}
