package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldevo.deathland.example.StartRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The spirits' jobs as the start program (StartRun) runs them with examples/input/existing_user.txt, on a device
 * that has the Google account of the user in data/users.json: the Google+ login reaches that user, and her
 * character Veteran enters the lobby; in the main menu she locks her leader, is refused its removal and sets
 * another spirit in front; the temple opens the prayer place and its synthesis.
 */
public class SpiritsOnlineTest {
	@Test(timeout = 900000)
	public void anExistingUsersCharacterManagesHerSpirits() throws Exception {
		final StandInGameServer server = StandInGameServer.start(0, 0);
		System.setProperty("deathland.server", "127.0.0.1:" + server.getHttpPort());
		Files.createDirectories(Paths.get("target"));
		System.setProperty(StartRun.PROP_STORAGE, Files.createTempDirectory(Paths.get("target"), "start-device").toString());
		System.setProperty(StartRun.PROP_INPUT, "examples/input/existing_user.txt");
		System.setProperty(StartRun.PROP_ACCOUNT, "veteran@example.com");
		System.setProperty(StartRun.PROP_FRAMES, "3300");
		System.setProperty(StartRun.PROP_END_WITH_INPUT, "true");
		System.setProperty(StartRun.PROP_SECONDS, "600");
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
			result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(StartRun.class)));
		} finally {
			System.setOut(out);
			server.stop();
		}
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		final String shown = printed.toString("UTF-8");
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
		// the temple: the prayer place, then the synthesis of its first slot
		assertTrue(shown.contains("ui prayerPlaceTopUI shown"));
		assertTrue(shown.contains("ui synthesizeSpiritUI shown"));
	}
}
