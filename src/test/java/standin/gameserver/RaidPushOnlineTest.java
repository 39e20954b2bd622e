package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A raid's support request by push (the README's "Party quests"): Alma's start runs here
 * (examples/input/raid_push_leader.txt) and starts the raid, whose 共闘要請 the stand-in pushes to her guild's Bram
 * (examples/input/raid_push_member.txt, a second JVM): a push of type 3 with the room's key (SRQ_...). His app is closed
 * and its notification launches it again; the title asks about the request and, yes, the game starts with the raid's
 * room; in the lobby the request's ＹＥＳ takes him into her raid.
 */
public class RaidPushOnlineTest {
	private static final String RAID_MAP = "in area 201000000101";

	@Test(timeout = 900000)
	public void aSupportRequestsPushLaunchesTheGameIntoTheRaid() throws Exception {
		final OnlineRun run = new OnlineRun();
		final File bramLog = new File("target/raid_push_member.log");
		final Process bram = run.device(bramLog, "--account", "bram@example.com", "--input", "examples/input/raid_push_member.txt", "--frames", "5000", "--seconds", "800");
		final Result result = run.start("examples/input/raid_push_leader.txt", "alma@example.com", 5000, 800);
		final boolean bramEnded = run.stop();
		final String alma = run.printed();
		final String brams = new String(Files.readAllBytes(bramLog.toPath()), StandardCharsets.UTF_8);
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		assertTrue("Bram's start ended", bramEnded);
		assertEquals("Bram's start: " + brams, 0, bram.exitValue());

		// her raid's 共闘要請 (SRQ#): pushed to his device, type 3 with the room's key, and posted
		final int pushed = brams.indexOf("`push`: GCM message");
		final String push = brams.substring(pushed, brams.indexOf('\n', pushed));
		assertTrue(push, push.matches(".*type=3.*") && push.matches(".*expansion_00=SRQ_270200010901,\\d+,\\d+,\\d+[,}].*"));
		final int posted = brams.indexOf("'応援要請' 'Almaさんから応援要請が届きました'", pushed);
		// launched again from it: the title asks about the request, and the game starts without character select
		final int asked = brams.indexOf("dialog shown: [応援要請を受けています。 仲間を助けに行きますか？ The Raid on the Hall 【気力】1消費, はい, いいえ]", posted);
		assertTrue(posted > pushed && asked > posted);
		final int started = brams.indexOf("ui inGameUI shown", asked);
		assertTrue(started > asked && brams.indexOf("ui characterSelectUI shown", asked) < 0);
		// the raid's room: the request's ＹＥＳ, and he is in her raid's map with her
		final int request = brams.indexOf("game dialog supportRequestDialogUI: [応援要請に応じますか？, The Raid on the Hall$【気力】1消費]", started);
		final int joined = brams.indexOf(RAID_MAP, request);
		assertTrue(request > started && joined > request);
		assertTrue(brams.indexOf("player Alma came into the area", request) > request);
		assertTrue(alma.indexOf("player Bram came into the area", alma.indexOf(RAID_MAP)) > 0);
		// the stand-in holds the raid as his current quest, as hers (UMQ#START# on arrival)
		for (JSONObject character : run.server.characters()) {
			if (character.getString("name").matches("Alma|Bram")) {
				assertEquals(character.getString("name"), 270200010901L, QuestCommands.state(run.server, character.getLong("id")).getLong("current"));
			}
		}
	}
}
