package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Quests and battle against the stand-in server, as the start program (StartRun) runs the game with
 * examples/input/quest.txt: a new character meets two mail quests (a chat line, a call at the post) and gets their
 * rewards, one, then the rest; she closes the lobby NPC's menu (閉じる: the HUD back), opens it again and the quest
 * counter (its ONQUEST) and, from the HUD's
 * quest button, starts the first hunt quest alone (floor, quest, party screen, 出撃): she is in the dungeon. She beats
 * its three oni (auto attacks, a skill, a herb from the pouch): the results come, and the stand-in holds the clear, the
 * experience and level, the yen and the items; back in the lobby, the first clear's suggestion shows; the next quest
 * that the clear released is refused. The first quest
 * again: she goes down, the revival is refused for want of coins (the coin shop), she gives up and is in the lobby; a
 * third time: she retires at the dungeon's gate (TERMINATE_QUEST) and is in the lobby. Then the story quest, twice: the
 * stand-in keeps its flags and clears. A step that never comes fails the run. Then a second start on the same stand-in
 * (examples/input/quest_veteran.txt, data/users.json's Veteran with two spirits in her slots) takes the Ashen Hall:
 * she switches to her second spirit on the HUD's ring, the overdose runs out and takes her spirit off, the ring then
 * refuses the switch, and the main menu's 中断 ends the quest; in the first hunt quest she switches to her second spirit
 * and back, and beats the oni; in the Hall with Avatars two avatars listed for rent fill her party and she beats the oni.
 */
public class QuestOnlineTest {
	@Test(timeout = 2400000)
	public void aNewCharacterStartsASoloQuest() throws Exception {
		final OnlineRun online = new OnlineRun();
		final Result result = online.start("examples/input/quest.txt", null, 18000, 1200);
		final StandInGameServer server = online.server;
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final List<Integer> fronts = veteransRun(online);
		online.stop();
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
		// the counter's menu's 閉じる brings the HUD back (GameUIManager), and a touch on the counter its menu again
		final int closing = run.indexOf("`tap objectcontextUI closeButton`");
		final int hud = run.indexOf("ui inGameUI shown", closing);
		final int again = run.indexOf("ui objectcontextUI shown", hud);
		assertTrue("closed", closing > 0 && hud > closing && again > hud && again < run.indexOf("ui questCounterUI shown"));
		// the fight: three oni down, the quest cleared once, its experience (3 x 10 + 40: level 2) and yen (3 x 20 + 100)
		assertEquals(1, quest.getJSONObject("clears").getInt("270100010300"));
		assertEquals(70, alice.getLong("experience"));
		assertEquals(2, alice.getInt("hunter_level"));
		assertTrue("gained", run.contains("questResultUI.expBoardImage.expPan.value shows 70"));
		assertEquals(300 + 160, MoneyCommands.yen(alice));
		// the herb the last oni dropped, in the bag with the five a new character has, less the one used from the pouch's
		// second place (a touch there reaches it, not the first place beside it)
		int herbs = 0;
		for (int i = 0; i < alice.getJSONArray("items").length(); i++) {
			final JSONObject item = alice.getJSONArray("items").getJSONObject(i);
			herbs += item.getLong("item") == 101322101231L ? item.getInt("num") : 0;
		}
		assertEquals(5, herbs);
		assertTrue("the results", run.contains("ui questResultUI shown") && run.contains("ui userLevelUpUI shown")
				&& run.contains("ui questDropItemResultUI shown") && run.contains("ui questReleaseInfoUI shown"));
		// back in the lobby, the first clear's suggestion (UQCC#: FirstTimeQuestSuggestionManager, suggestion_masters
		// 1007), closed by its OK
		final int suggested = run.indexOf("game dialog tutorialInformationDialogUI: [Your first hunt is cleared.");
		final int closed = run.indexOf("ui tutorialInformationDialogUI hidden", suggested);
		assertTrue("suggested", suggested > run.indexOf("ui questReleaseInfoUI shown") && closed > suggested
				&& closed < run.indexOf("ui questlistUI shown", suggested));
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

		// Veteran's spirit in front (equip_spirits, 30 + the slot) as the stand-in held it: her second spirit (UPCH#EQSP#),
		// none once the overdose ran out, no switch from the ring after that, and her first again in the lobby; in the
		// first hunt quest her second and her first again
		assertEquals(Arrays.asList(30, 31, 0, 30, 31, 30), fronts);
		final String veteran = new String(Files.readAllBytes(Paths.get("target/quest_veteran.log")), StandardCharsets.UTF_8);
		// her level's experience (exp_pc_master: 21,750 at level 30), 1,500 short of level 31's
		assertTrue(veteran.contains("次のレベルまで, 1,500"));
		// the 6 active points she lacked (her level's 11 less 5) bought with the gauge's + for 60 coins (coin_masters)
		assertTrue(veteran.contains("ui activeRecoveryCoinUI shown: [コインを使って今すぐ回復出来るようになります。, 気力6個]"));
		assertEquals(300 - 60, MoneyCommands.coins(server,
				server.characters().stream().filter(c -> c.optString("name").equals("Veteran")).findFirst().get().getLong("id")));
		final int first = veteran.indexOf("in area 201000000101, HP 200/200, level 30");
		final int second = veteran.indexOf("/150, level 30", first);
		assertTrue("switched", first > 0 && second > first);
		// 中断 from the main menu of the quest (questCancelAction): the party's screen, left by a touch at its upper left
		// (its definition holds no 戻る, which no code read), and again; the quest given up, in the lobby
		final int beside = veteran.indexOf("`tap 40 40`", second);
		final int left = veteran.indexOf("ui partyManagerUI hidden", beside);
		assertTrue("left", beside > second && left > beside && left < veteran.indexOf("`tap gameMainMenuContextUI questCancelButton`", beside));
		final int cancelled = veteran.indexOf("作戦を中止します。よろしいですか？", second);
		assertTrue("cancelled", cancelled > second && veteran.indexOf("in area 201000000001", cancelled) > cancelled);
		// two switches in the first hunt quest, the ring's touches not the screen's (the second ends over the dungeon's
		// gate), and the fight won: she stands where she came in until she strikes
		final int back = veteran.indexOf("(0.0, 0.0, -8.0) in area 201000000101, HP 200/200", veteran.indexOf("/150, level 30", cancelled));
		assertTrue("switched twice and won", back > cancelled && veteran.indexOf("ui questResultUI shown", back) > back);
		// the Hall with Avatars (a party of three on the solo floor): two avatars listed for rent fill her party, each
		// rented at 出撃 (UPBT#SET#, answered: no timeout), and the oni beaten
		final int party = veteran.indexOf("ui partyMakeUI shown: [The Hall with Avatars");
		assertTrue("avatars", party > back && veteran.indexOf("応援ハンター, Lv.", party) > party
				&& veteran.indexOf("応援ハンター, Lv.", veteran.indexOf("応援ハンター, Lv.", party) + 1) > party);
		int rented = 0;
		for (JSONObject character : server.characters()) {
			rented += character.has("party") ? character.getJSONObject("party").optInt("rented") : 0;
		}
		assertEquals(2, rented);
		assertTrue("won with them", veteran.indexOf("ui questResultUI shown", party) > party);
	}

	/** Runs Veteran's start (a second JVM) and returns each spirit in front that the stand-in held for her meanwhile. */
	private static List<Integer> veteransRun(OnlineRun online) throws Exception {
		JSONObject held = null;
		for (JSONObject character : online.server.characters()) {
			held = character.getString("name").equals("Veteran") ? character : held;
		}
		final JSONObject veteran = held;
		final Process run = online.device(new File("target/quest_veteran.log"), "--account", "veteran@example.com", "--input",
				"examples/input/quest_veteran.txt", "--frames", "7000", "--seconds", "1500");
		final List<Integer> fronts = new ArrayList<Integer>();
		while (run.isAlive()) {
			synchronized (online.server.lock()) {
				final int front = veteran.optInt("equip_spirits");
				if (fronts.isEmpty() || fronts.get(fronts.size() - 1) != front) {
					fronts.add(front);
				}
			}
			run.waitFor(50, TimeUnit.MILLISECONDS);
		}
		assertEquals("Veteran's start: see target/quest_veteran.log", 0, run.exitValue());
		return fronts;
	}
}
