package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * An expedition as the start program (StartRun) runs it with examples/input/expedition.txt, on a device that has the
 * Google account of Scout's user in data/users.json (hunter level 32): the quest counter's 虚身作戦, a target item, its
 * floor and quest, one lap sent out (UPEX#SET#, kept by the stand-in), the local alarm set for the lap's end and gone
 * off with its notification, then the result (UPEX#GET#): one reward received, the other sold (UPEX#RWI#), and a touch
 * beside the result's windows: the quest counter again.
 */
public class ExpeditionOnlineTest {
	@Test(timeout = 900000)
	public void scoutSendsAnExpeditionAndSellsItsReward() throws Exception {
		final String[] held = new String[1];
		final OnlineRun run = new OnlineRun() {
			@Override
			protected void seen(String text) {
				if (text.contains("alarm set") && held[0] == null) {
					synchronized (server.lock()) {
						held[0] = String.valueOf(scout(server).opt(ExpeditionCommands.EXPEDITION));
					}
				}
			}
		};
		final Result result = run.start("examples/input/expedition.txt", "scout@example.com", 4000, 600);
		run.stop();
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = run.printed();
		// the expedition the stand-in held once it was sent out: the Ashen Hall for the iron hammer, one lap
		final JSONObject expedition = new JSONObject(held[0]);
		assertEquals(270100010500L, expedition.getLong("quest"));
		assertEquals(101322101201L, expedition.getLong("item"));
		assertEquals(1, expedition.getInt("repeat"));
		// the local alarm for the lap's end (the quest's overdose time), gone off: its notification
		assertTrue(shown, java.util.regex.Pattern.compile("alarm set, due in 2\\d s: Intent \\{ cmp=com.veldevo.deathlandcodex/com.veldevo.deathland.AlarmReceiver").matcher(shown).find());
		assertTrue(shown, shown.indexOf("notification posted (id 1): ':Code-X デスランド' '虚身作戦が完了しました。'") > shown.indexOf("`alarms`"));
		// the result: the lap's reward yen and drops; the hammer into her bag, the two seeds sold for 40 yen
		assertTrue(shown, shown.contains("ui expeditionResultUI shown: [The Ashen Hall, Iron hammer, 100yen, 作戦周回数 1回,  1回成功/ 0回失敗"));
		assertTrue(shown, shown.contains("game dialog QuestionDialogUI: [選択したアイテムを$40yenで売却しますか？$]"));
		// a touch beside the result's windows leaves it: the quest counter again
		final int leave = shown.indexOf("`tap 1095 540`");
		assertTrue(shown, leave > 0 && shown.indexOf("ui questCounterUI shown", leave) > leave);
		final JSONObject scout = scout(run.server);
		assertEquals(140, MoneyCommands.yen(scout));
		// a new character's bag holds one hammer: the received one is the second
		assertEquals(scout.toString(), 3, ItemCommands.items(run.server, scout.getLong("id")).toString().split("\"item\":101322101201").length);
		assertTrue(scout.toString(), !scout.has(ExpeditionCommands.EXPEDITION));
	}

	private static JSONObject scout(StandInGameServer server) {
		for (JSONObject character : server.characters()) {
			if (character.optString("name").equals("Scout")) {
				return character;
			}
		}
		return null;
	}
}
