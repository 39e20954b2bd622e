package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * Coins, capacity, presents and yen as the start program (StartRun) runs them with examples/input/money.txt: a new
 * user under 20 is refused coins over the month's limit and sent to the age page, buys coins unpaid, is short of
 * coins for the spirits' capacity, redeems an item code (a wrong one refused) and takes its presents, buys spirit
 * and bag capacity with the present's coins and yen with coins.
 */
public class MoneyOnlineTest {
	@Test(timeout = 900000)
	public void aNewUserBuysCapacityAndYenWithThePresentsCoins() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/money.txt", null, 7200, 600);
		run.stop();
		final StandInGameServer server = run.server;
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = run.printed();
		JSONObject alice = null;
		for (JSONObject character : server.characters()) {
			alice = character.getString("name").equals("Alice") ? character : alice;
		}
		final long id = alice.getLong("id");
		// coins over the limit of one under 20 refused, the age page, then an unpaid purchase
		assertTrue(shown.contains("game dialog InformationUI: [今月の課金上限を超えてしまうため、購入できません。$年齢情報をご確認下さい。]"));
		assertTrue(shown.contains("age/select.php?age=19"));
		assertEquals(20, server.user(server.ownerOf(id)).getInt("age"));
		assertTrue(shown.contains("game dialog InformationDialogUI: [コインが足りません。]"));
		// item codes and presents: one at a time, from the detail, all together
		assertTrue(shown.contains("game dialog InformationDialogUI: [アイテムコードが正しくありません。]"));
		assertTrue(shown.contains("game dialog InformationDialogUI: [プレゼントボックスに4件のプレゼントを送りました。]"));
		assertTrue(shown.contains("toast: 300コイン"));
		assertTrue(shown.contains("ui presentDetailUI shown"));
		assertTrue(shown.contains("toast: 5000YEN"));
		assertTrue(shown.contains("toast: 100ポイント"));
		assertTrue(shown.contains("game dialog InformationDialogUI: [プレゼントを2件受け取りました。]"));
		assertEquals(0, alice.getJSONArray("presents").length()); // the herbs too: into the bag
		assertEquals(100, alice.getLong("fellow_point"));
		// 300 present coins, none bought: 100 for 5 spirits, 100 for 10 bag items, 10 for 1000 yen
		assertEquals(5, alice.getInt("count_extened_held_spirit"));
		assertEquals(10, alice.getInt("count_extened_bag_item"));
		assertEquals(90, MoneyCommands.coins(server, id));
		assertEquals(6000, MoneyCommands.yen(alice));
	}
}
