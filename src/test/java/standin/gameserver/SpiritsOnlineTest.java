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

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The spirits' jobs as the start program (StartRun) runs them with examples/input/existing_user.txt, on a device
 * that has the Google account of the user in data/users.json: the Google+ login reaches that user, and her
 * character Veteran enters the lobby and opens the main menu with her spirits.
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
		System.setProperty(StartRun.PROP_FRAMES, "800");
		System.setProperty(StartRun.PROP_SECONDS, "600");
		final Result result = new JUnitCore().run(Request.runner(new RobolectricTestRunner(StartRun.class)));
		server.stop();
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		JSONObject veteran = null;
		for (JSONObject character : server.characters()) {
			veteran = character.getString("name").equals("Veteran") ? character : veteran;
		}
		assertEquals(30, veteran.getInt("hunter_level"));
		assertEquals(5, Spirits.spirits(server, veteran.getLong("id")).length());
	}
}
