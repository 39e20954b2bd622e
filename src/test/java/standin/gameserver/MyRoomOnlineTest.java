package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartApp;
import com.veldevo.deathland.example.StartRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The broken items, my room and the warehouse as the start program (StartRun) runs them with
 * examples/input/my_room.txt, on a device that has the Google account of data/users.json's Keeper: her broken hammer
 * is repaired from the repair page and her broken coat discarded; she uses a lesson scroll (a herb is refused at full
 * HP) and finds her bag full at the quest list; she walks into my room, whose menu opens the equipment, and its box
 * (the warehouse) takes her hammers and gives a pair of boots back; she walks out again, and in again, where the
 * menu's spirit change opens.
 */
public class MyRoomOnlineTest {
	@Test(timeout = 900000)
	public void anExistingCharactersBrokenItemsMyRoomAndWarehouse() throws Exception {
		final StandInGameServer server = StandInGameServer.start(0, 0);
		System.setProperty("deathland.server", "127.0.0.1:" + server.getHttpPort());
		Files.createDirectories(Paths.get("target"));
		System.setProperty(StartRun.PROP_STORAGE, Files.createTempDirectory(Paths.get("target"), "start-device").toString());
		System.setProperty(StartRun.PROP_INPUT, "examples/input/my_room.txt");
		System.setProperty(StartRun.PROP_ACCOUNT, "keeper@example.com");
		System.setProperty(StartRun.PROP_FRAMES, "7500");
		System.setProperty(StartRun.PROP_SECONDS, "600");
		System.setProperty(StartRun.PROP_END_WITH_INPUT, "true");
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				out.write(b);
			}
		}, true, "UTF-8"));
		final Result result;
		try {
			result = StartApp.launches();
		} finally {
			System.setOut(out);
			server.stop();
		}
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = printed.toString("UTF-8");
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
		// my room entered through the lobby's door, its screens, and left through its own
		assertTrue(shown.contains("in area 201000050001"));
		assertTrue(shown.contains("ui myroombaseUI shown"));
		assertTrue(shown.contains("ui equipUI shown"));
		assertTrue(shown.contains("ui warehouseUI shown"));
		assertTrue(shown.contains("ui listDialogUI shown"));
		assertTrue(shown.contains("ui warehouseIteminfoDialogUI shown"));
		assertTrue(shown.contains("stands at (0.0, 0.0, -3.0) in area 201000000001"));
		assertTrue(shown.contains("ui quickChangeSpiritUI shown"));
		// the warehouse: a pair of its 105 boots in the bag
		assertEquals(104, ItemCommands.find(server, id, ItemCommands.TREASUREBOX, 1).getInt("num"));
		assertEquals(101322101212L, ItemCommands.find(server, id, ItemCommands.INVENTORY, 1).getLong("item"));
	}
}
