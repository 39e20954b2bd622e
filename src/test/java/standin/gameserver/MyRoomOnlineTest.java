package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

/**
 * The broken items, my room and the warehouse as the start program (StartRun) runs them with
 * examples/input/my_room.txt, on a device that has the Google account of data/users.json's Keeper: her broken hammer
 * is repaired from the repair page and her broken coat discarded; she uses a lesson scroll (a herb is refused at full
 * HP) and finds her bag full at the quest list; she walks into my room, whose menu opens the equipment, and its box
 * (the warehouse) takes her hammers and gives a pair of boots back; she walks out again, and her worn hammer
 * (durability 1) breaks at her first blow in a quest: back in the lobby it is listed and repaired again; in my room
 * again the menu's item box opens the warehouse, and the third time its spirit change opens.
 */
public class MyRoomOnlineTest {
	@Test(timeout = 1200000)
	public void anExistingCharactersBrokenItemsMyRoomAndWarehouse() throws Exception {
		final OnlineRun run = new OnlineRun();
		final Result result = run.start("examples/input/my_room.txt", "keeper@example.com", 11000, 900);
		run.stop();
		final StandInGameServer server = run.server;
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = run.printed();
		JSONObject keeper = null;
		for (JSONObject character : server.characters()) {
			keeper = character.getString("name").equals("Keeper") ? character : keeper;
		}
		final long id = keeper.getLong("id");
		// the broken items: the hammer repaired from the repair page (and then put in the warehouse), the coat discarded
		assertTrue(shown.contains("ui destroyedItemListUI shown"));
		assertTrue(shown.contains("repair/weapon.php"));
		final JSONObject hammer = ItemCommands.find(server, id, ItemCommands.TREASUREBOX, 2);
		assertEquals(101322101201L, hammer.getLong("item"));
		assertEquals(100, hammer.getInt("durability"));
		assertFalse(hammer.has("destroyed"));
		assertNull(ItemCommands.find(server, id, ItemCommands.INVENTORY, 2));
		// the bag's 使う: a herb refused at full HP, a lesson scroll used; the bag over its places at the quest list
		assertTrue(shown.contains("toast: HPが既に最大のため、使用できませんでした。"));
		assertEquals(2, ItemCommands.find(server, id, ItemCommands.INVENTORY, 6).getInt("num"));
		assertTrue(shown.contains("ui itemFullUI shown"));
		// the bag's 戻る: the main menu, not the lobby
		final String bag = shown.substring(shown.indexOf("`tap inventoryUI exitButton`"));
		final int menu = bag.indexOf("ui gameMainMenuUI shown");
		assertTrue(menu > 0 && menu < bag.indexOf("ui inGameUI shown"));
		// my room entered through the lobby's door, its screens, and left through its own
		assertTrue(shown.contains("in area 201000050001"));
		assertTrue(shown.contains("ui myroombaseUI shown"));
		assertTrue(shown.contains("ui equipUI shown"));
		assertTrue(shown.contains("ui warehouseUI shown"));
		assertTrue(shown.contains("ui listDialogUI shown"));
		assertTrue(shown.contains("ui warehouseIteminfoDialogUI shown"));
		assertTrue(shown.contains("stands at (0.0, 0.0, -3.0) in area 201000000001"));
		assertTrue(shown.contains("ui quickChangeSpiritUI shown"));
		// the hammer she holds broken by her blow in the quest (INVITE#DESTROY#), listed in the lobby and repaired
		final String broken = "ui destroyedItemListUI shown: [壊れた武器, Iron hammer";
		final int quest = shown.indexOf("ui questTargetInfoUI shown");
		assertTrue(quest > 0 && shown.indexOf(broken, quest) > quest);
		final JSONObject held = ItemCommands.find(server, id, ItemCommands.EQUIPPED, ItemCommands.WEAPON_SLOT);
		assertEquals(100, held.getInt("durability"));
		assertFalse(held.has("destroyed"));
		// my room's item box (openItemBox): the warehouse
		final int itemBox = shown.indexOf("`tap 600 932`");
		assertTrue(itemBox > 0 && shown.indexOf("ui warehouseUI shown", itemBox) > itemBox);
		// the warehouse: a pair of its 105 boots in the bag
		assertEquals(104, ItemCommands.find(server, id, ItemCommands.TREASUREBOX, 1).getInt("num"));
		assertEquals(101322101212L, ItemCommands.find(server, id, ItemCommands.INVENTORY, 1).getLong("item"));
	}
}
