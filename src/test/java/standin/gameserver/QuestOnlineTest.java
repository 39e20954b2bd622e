package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * Quests and battle against the stand-in server, as the start program (StartRun) runs the game with
 * examples/input/quest.txt: a new character meets two mail quests (a chat line, a call at the post) and gets their
 * rewards, one, then the rest; she opens the quest counter (the lobby NPC's ONQUEST) and, from the HUD's
 * quest button, starts the first hunt quest alone (floor, quest, party screen, 出撃): she is in the dungeon. She beats
 * its three oni (auto attacks, a skill, a herb from the pouch): the results come, and the stand-in holds the clear, the
 * experience and level, the yen and the items; the next quest that the clear released is refused. The first quest
 * again: she goes down, the revival is refused for want of coins (the coin shop), she gives up and is in the lobby; a
 * third time: she retires at the dungeon's gate (TERMINATE_QUEST) and is in the lobby. Then the story quest, twice: the
 * stand-in keeps its flags and clears. A step that never comes fails the run.
 */
public class QuestOnlineTest {
	@Test(timeout = 1500000)
	public void aNewCharacterStartsASoloQuest() throws Exception {
		final OnlineRun online = new OnlineRun();
		final Result result = online.start("examples/input/quest.txt", null, 18000, 1200);
		online.stop();
		final StandInGameServer server = online.server;
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String run = online.printed();
		assertTrue("in the dungeon", run.contains("the local player stands at (0.0, 0.0, -8.0) in area 201000000101"));
		JSONObject alice = null;
		for (JSONObject character : server.characters()) {
			alice = character.getString("name").equals("Alice") ? character : alice;
		}
		final JSONObject quest = alice.getJSONObject("quest");
		assertEquals(3, quest.getInt("plays"));
		// the mail quests: met by the chat line (2) and the post's call (902), the first's reward got alone, then the
		// rest: both rewarded, their yen (100 + 200) held
		final int rewarded = run.indexOf("toast: 100yen");
		assertTrue("one reward, then all", rewarded > run.indexOf("ui mailQuestListUI shown")
				&& run.indexOf("toast: 1件の報酬を受け取りました", rewarded) > rewarded);
		assertEquals("3 3", quest.getJSONObject("mail").getInt("2") + " " + quest.getJSONObject("mail").getInt("902"));
		// the fight: three oni down, the quest cleared once, its experience (3 x 10 + 40: level 2) and yen (3 x 20 + 100)
		assertEquals(1, quest.getJSONObject("clears").getInt("270100010300"));
		assertEquals(70, alice.getLong("experience"));
		assertEquals(2, alice.getInt("hunter_level"));
		assertEquals(300 + 160, MoneyCommands.yen(alice));
		// the herb the last oni dropped, in the bag with the five a new character has, less the one used from the pouch
		int herbs = 0;
		for (int i = 0; i < alice.getJSONArray("items").length(); i++) {
			final JSONObject item = alice.getJSONArray("items").getJSONObject(i);
			herbs += item.getLong("item") == 101322101231L ? item.getInt("num") : 0;
		}
		assertEquals(5, herbs);
		assertTrue("the results", run.contains("ui questResultUI shown") && run.contains("ui userLevelUpUI shown")
				&& run.contains("ui questDropItemResultUI shown") && run.contains("ui questReleaseInfoUI shown"));
		// the quest that the clear released asks for more active points than level 2 has
		assertTrue("refused", run.contains("作戦を受けるには10以上の気力が必要です。"));
		// down (the rescue kit, at 0 HP), the revival refused (no coins: the coin shop), the give-up, in the lobby
		final int down = run.indexOf("in area 201000000101, HP 0/100, level 2");
		final int billing = run.indexOf("ui billingUI shown", down);
		final int gaveUp = run.indexOf("in area 201000000001, HP 100/100, level 2", billing);
		assertTrue("down, refused, given up", down > 0 && billing > down && gaveUp > billing);
		// the gate's retirement (TERMINATE_QUEST): in the lobby once more
		final int asked = run.indexOf("作戦をリタイアしてセントラル・スクエアに戻りますか", gaveUp);
		assertTrue("retired", asked > gaveUp && run.indexOf("in area 201000000001, HP 100/100, level 2", asked) > asked);
		// the story quest twice, the second a replay: the flags that QuestDetailUI and the guide's script set, kept as
		// UQE#GET# answers them (step 10 the special quest, step 9 back to 0, step 1 and target 0 the script's), the
		// replay flag, and two clears
		for (String name : new String[] {"mq", "mqr"}) {
			final JSONArray mq = quest.getJSONArray(name);
			assertEquals(name, "101 0 1 1", mq.getInt(11) + " " + mq.getInt(10) + " " + mq.getInt(2) + " " + mq.getInt(51));
		}
		assertEquals(1, quest.getInt("rf"));
		assertEquals(2, quest.getJSONObject("special").getInt("101"));
	}
}
