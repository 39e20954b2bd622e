package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The login bonus, active points and the web shops as the start program (StartRun) runs them with
 * examples/input/shops.txt, signed in with the Facebook stand-in's account, Shopper's user in data/users.json: her
 * day's first arrival brings the login bonus (its item into the bag), its button shows it again without a second
 * bonus; she asks her Facebook friend for active points, then fills them for coins, her spirit's rank-up short of skill points offers coins, the weapon shop's
 * power-up short of yen sells her the yen for a coin; the item shop's
 * page sells herbs for coins and fellow points, her hammer's upgrade and the warehouse's capacity (offered while a next rank
 * is held; the main menu comes back after), the gacha's page plays its movies and
 * gives spirits, the roulette an item; the gacha keeper starts the gacha's tutorial, whose page draws a spirit for
 * her gacha ticket; its end leads into the quest tutorial (through the equip spirit tutorial), which ends as its
 * quest starts; down, she is revived for coins, down again she gives up; that quest lost, the synthesis tutorial leads
 * her to a free synthesis.
 */
public class ShopsOnlineTest {
	@Test(timeout = 900000)
	public void shopperTakesHerLoginBonusAndBuysInTheWebShops() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/shops.txt", null, 15000, 600);
		final StandInGameServer server = run.server;
		JSONObject shopper = null;
		for (JSONObject character : server.characters()) {
			shopper = character.getString("name").equals("Shopper") ? character : shopper;
		}
		final long id = shopper.getLong("id");
		// the item page as her web view asks for it (its header names her character), now that she holds rank 2
		final URLConnection itemPage = new URL("http://" + run.address + "/app/rc4/web/shop/item.php").openConnection();
		itemPage.setRequestProperty(StandInGameServer.VIEWER, String.valueOf(id));
		final String offered = new String(itemPage.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		run.stop();
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = run.printed();
		// the login bonus: the fourth day's 2 herbs, once today
		assertTrue(shown.contains("game dialog loginBonusItemDialogUI: [Herb獲得！]"));
		assertTrue(shown.contains("toast: 受け取り完了しました。"));
		assertEquals(LocalDate.now().toString(), shopper.getString("login_bonus_taken"));
		assertEquals(4, shopper.getInt("login_bonus_days"));
		assertEquals(1, shopper.getInt("login_bonus_count"));
		// active points: a request to her Facebook friend Ann (request_scrounge.php), then 3 points for 30 coins, up to
		// her level's 10
		assertTrue(shown.contains("toast: リクエストを送信しました"));
		assertEquals("100000000000302", shopper.getJSONArray(FacebookRequests.SCROUNGES).getJSONObject(0).getString("users"));
		assertEquals(10, MoneyCommands.activePoints(shopper));
		// the power-up's 100 yen with 50 held: 100 yen for a coin (UPMC#BUY#); the item shop's upgrade of her hammer for
		// 100 yen (UPIV#FGWP#)
		assertTrue(shown.contains("ui yenAddCoinUI shown"));
		assertEquals(50 + 100 - 100, MoneyCommands.yen(shopper));
		assertEquals(1, ItemCommands.find(server, id, 2, 3).getInt("strength"));
		// the web shops: herbs for 10 coins and 50 points, the warehouse's rank 2 for 100 coins, spirits for 100 points
		// and 300 coins, an item for 30 points; the quest's revival for 30 coins (below)
		assertTrue(shown.contains("1_gacha_0722_sound.mp4"));
		assertTrue(shown.contains("2_premium_0722_sound.mp4"));
		assertEquals(500 - 30 - 1 - 10 - 100 - 300 - 30, MoneyCommands.coins(server, id));
		assertEquals(2, shopper.getInt(MoneyCommands.WAREHOUSE_RANK));
		// the warehouse from the page over the main menu: the menu goes out with the HUD, the HUD and the page come back
		// (no more extension offered at the masters' last rank), and メニュー opens the main menu again
		final String warehouse = shown.substring(shown.indexOf("`web Warehouse +`"), shown.indexOf("`tap gameMainMenuContextUI gachaButton`"));
		assertTrue(warehouse, warehouse.matches("(?s).*ui gameMainMenuContextUI hidden.*ui inGameUI shown.*ui gameMainMenuContextUI shown.*"));
		assertTrue(offered, offered.contains("Herb") && !offered.contains("Warehouse +"));
		assertEquals(300 - 50 - 100 - 30, shopper.getLong(MoneyCommands.FELLOW_POINT));
		// the gacha's tutorial: its note, its page, a spirit for the ticket
		assertTrue(shown.contains("game dialog tutorialInformationDialogUI: [You have a gacha ticket."));
		assertTrue(shown.contains("gacha/spirit_tutorial.php"));
		// her first, the gacha's 2, the ticket's 1, the synthesis tutorial's 4 Motes
		assertEquals(1 + 3 + 4, Spirits.spirits(server, id).length());
		JSONObject herbs = null;
		for (int i = 0; i < ItemCommands.items(server, id).length(); i++) {
			final JSONObject item = ItemCommands.items(server, id).getJSONObject(i);
			herbs = item.getLong("item") == 101322101231L ? item : herbs;
			assertTrue(item.getLong("item") != 109010105005L);
		}
		// her 5, the login bonus' 2, the shop's 2, the roulette's first prize 1
		assertEquals(5 + 2 + 2 + 1, herbs.getInt("num"));
		// the gacha tutorial's end runs the equip spirit tutorial, which with her spirit in slot 1 hands on to the quest
		// tutorial: its note, then the quest button, floor and quest marked in turn; the quest started, the tutorial
		// ends, and its filter no longer holds back the rescue kit's give-up
		final String after = shown.substring(shown.indexOf("gacha/spirit_tutorial.php"));
		assertTrue(after.contains("game dialog tutorialInformationDialogUI: [Now for your first quest."));
		assertEquals(1, QuestCommands.state(server, id).getInt("plays"));
		assertTrue(after.contains("game dialog QuestionDialogUI: [ギブアップすると"));
		// down with 59 coins, revived for 30 (UPCH#RESCUE#): on her feet again, then down again with 29, she gives up
		final int down = after.indexOf("HP 0/100", after.indexOf("ui rescueKitUI shown: [救助キット, 59コイン"));
		final int revived = after.indexOf("in area 201000000101, HP ", after.indexOf("ui spiritChangeBattleUI shown", down));
		assertTrue("revived", down > 0 && revived > down && !after.startsWith("HP 0/", after.indexOf("HP ", revived))
				&& after.indexOf("ui rescueKitUI shown: [救助キット, 29コイン", revived) > revived);
		// the quest lost at level 12: the synthesis tutorial (stored as done), its note and a free synthesis of her spirit
		// (the yen above unchanged) with a Mote as its material, in slot 1
		final String lost = after.substring(after.indexOf("game dialog QuestionDialogUI: [ギブアップすると"));
		assertTrue(lost.contains("game dialog tutorialInformationDialogUI: [You lost the quest."));
		assertEquals(1, shopper.getJSONArray(Spirits.TUTORIALS).getInt(2));
		int motes = 0;
		for (int i = 0; i < Spirits.spirits(server, id).length(); i++) {
			final JSONObject spirit = Spirits.spirits(server, id).getJSONObject(i);
			motes += spirit.getLong("spirit") == 400001793000L && spirit.optInt("spirit_state") == 21 ? 1 : 0;
		}
		assertEquals(1, motes);
		assertEquals(11, Spirits.spirits(server, id).getJSONObject(0).getInt("spirit_state"));
	}
}
