package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * The items' jobs as the start program (StartRun) runs them with examples/input/items.txt: a new character's profile
 * message, kept for her next start; the weapon shop's power-up short of yen and its explanation page; the bag's sale
 * (a count of herbs, boots put on the unnecessary list, the other boots by auto-sale), pouch, delete and lock; the
 * weapon, armor and costume put on (the armor taken off and put on again); the power-up and the material synthesis
 * paid with the sales' yen; the present list from the HUD takes its 入力, touches beside the shop choice, the bag's
 * capacity and a material's detail close each alone, the bag's and the equipment's 戻る bring the main menu.
 */
public class ItemsOnlineTest {
	@Test(timeout = 900000)
	public void aNewCharacterUsesHerBagEquipmentAndTheWeaponShop() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/items.txt", null, 9000, 800);
		run.stop();
		final StandInGameServer server = run.server;
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = run.printed();
		JSONObject alice = null;
		for (JSONObject character : server.characters()) {
			alice = character.getString("name").equals("Alice") ? character : alice;
		}
		final long id = alice.getLong("id");
		// the profile message: kept, and in the text field on her next start
		assertEquals("Hello%20from%20Alice", alice.getString("profile_message"));
		assertTrue(shown.contains("it held 'Hello from Alice'"));
		// the bag: boots sold (one put on the unnecessary list, the other auto-sold), 2 herbs sold and 3 in the pouch,
		// the chain stone thrown away, the hammer locked
		assertNull(ItemCommands.find(server, id, ItemCommands.INVENTORY, 3));
		assertNull(ItemCommands.find(server, id, ItemCommands.INVENTORY, 4));
		assertEquals("101322101212", alice.getJSONArray("unnecessary").getString(0));
		assertEquals(3, ItemCommands.find(server, id, ItemCommands.BELT, 0).getInt("num"));
		assertNull(ItemCommands.find(server, id, ItemCommands.INVENTORY, 7));
		// the equipment: the hammer (locked, powered up once), the coat on again, the hat as the head's costume
		final JSONObject hammer = ItemCommands.find(server, id, ItemCommands.EQUIPPED, ItemCommands.WEAPON_SLOT);
		assertEquals(101322101201L, hammer.getLong("item"));
		assertEquals(1, hammer.getInt("lock"));
		assertEquals(1, hammer.getLong("strength"));
		assertEquals(101322101211L, ItemCommands.find(server, id, ItemCommands.EQUIPPED, 2).getLong("item"));
		assertEquals(101322101221L, ItemCommands.find(server, id, ItemCommands.EQUIPPED, 101).getLong("item"));
		// the weapon shop: short of yen first, its explanation page; then 180 yen from the sales, less the power-up
		// (100) and the steel ingot (50), made of the last two iron ore
		assertTrue(shown.contains("ui yenAddCoinUI shown"));
		// the hammer's attack (item_master_weapons: basal_attack 20, damage_adjust_rate 10), its power-up's preview and
		// after it (forge rank 1: 115 %)
		assertTrue(shown.contains("Iron hammer, Lv.1, 攻撃, 20～30") && shown.contains("攻撃, 20, →, 23"));
		assertTrue(shown.contains("Iron hammer, Lv.1, 攻撃, 23～33"));
		assertTrue(shown.contains("help/weapon_power_up.php"));
		assertTrue(shown.contains("ui powerUpResultUI shown"));
		assertTrue(shown.contains("ui synthesizeMaterialResultUI shown"));
		assertEquals(30, MoneyCommands.yen(alice));
		assertEquals(1, ItemCommands.find(server, id, ItemCommands.INVENTORY, 1).getInt("num"));
		assertEquals(104011010202L, ItemCommands.find(server, id, ItemCommands.INVENTORY, 1).getLong("item"));
		// touches that each screen takes alone: the HUD's present list's 入力 (the code refused, not the notices' page),
		// a touch beside the shop choice (not the player under it), beside the bag's capacity (not its 枠拡張 again)
		// and beside the material detail (not the power-up screen)
		assertTrue(shown.contains("game dialog InformationDialogUI: [アイテムコードが正しくありません。]"));
		final int choice = shown.indexOf("ui gameMainMenuDialogUI shown");
		final String beside = shown.substring(choice, shown.indexOf("`tap gameMainMenuContextUI shopButton`", choice));
		assertTrue(beside, beside.contains("ui gameMainMenuDialogUI hidden") && !beside.contains("ui equipUI shown"));
		assertEquals(1, shown.split("ui warehouseAddonUI shown", -1).length - 1);
		final int detail = shown.indexOf("ui synthesizeMaterialDetailDialogUI shown");
		final int hidden = shown.indexOf("ui synthesizeMaterialDetailDialogUI hidden", detail);
		assertTrue(detail > 0 && hidden > detail && hidden < shown.indexOf("ui synthesizeMaterialResultUI shown", detail));
		// the bag's and the equipment's 戻る: the main menu, not the lobby
		for (String exit : new String[] {"`tap inventoryUI exitButton`", "`tap equipUI exitButton`"}) {
			final String after = shown.substring(shown.indexOf(exit));
			final int menu = after.indexOf("ui gameMainMenuUI shown");
			assertTrue(exit, menu > 0 && menu < after.indexOf("ui inGameUI shown"));
		}
	}
}
