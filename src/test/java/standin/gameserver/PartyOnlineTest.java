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
 * A party quest as two starts play it (the README's "Party quests"): Alma's start runs here
 * (examples/input/party_leader.txt, alma@example.com of data/users.json) and makes a room with a passcode; Bram's is
 * a second JVM on the same stand-in (examples/input/party_member.txt, bram@example.com), which refuses her
 * invitation, then lists the rooms, types the passcode wrong, then right, and joins. Both wait in the wait room until she starts: both are in the
 * dungeon.
 */
public class PartyOnlineTest {
	private static final String DUNGEON = "in area 201000000101";

	@Test(timeout = 900000)
	public void anInvitationIsRefusedAndARoomJoinedAndStarted() throws Exception {
		final OnlineRun run = new OnlineRun();
		final StandInGameServer server = run.server;
		final File bramLog = new File("target/party_member.log");
		final Process bram = run.device(bramLog, "--account", "bram@example.com", "--input", "examples/input/party_member.txt", "--frames", "5000", "--seconds", "800");
		final Result result = run.start("examples/input/party_leader.txt", "alma@example.com", 5000, 800);
		final boolean bramEnded = run.stop();
		final String alma = run.printed();
		final String brams = new String(Files.readAllBytes(bramLog.toPath()), StandardCharsets.UTF_8);
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		assertTrue("Bram's start ended", bramEnded);
		assertEquals("Bram's start: " + brams, 0, bram.exitValue());

		// the invitation: she invites him from the players logged in, he opens it from the notices and refuses; she is told
		assertTrue(brams.contains("toast: お知らせ：作戦招待"));
		final int invited = brams.indexOf("ui partyInvitationRequestUI shown");
		assertTrue(invited > 0 && brams.indexOf("ui partyInvitationRequestUI hidden", invited) > invited);
		assertTrue(alma.contains("game dialog InformationDialogUI: [招待をしたBramさんに、$パーティの参加を断られました。]"));
		// the room: made under a passcode, listed; the wrong code refused once, the right one opens the join screen
		assertTrue(alma.contains("typed into the text field (hint '3桁のパスコードを入力してください'"));
		final String wrong = "game dialog InformationDialogUI: [入力されたパスコードが違います。]";
		final int refused = brams.indexOf(wrong);
		assertTrue(refused > 0 && brams.indexOf(wrong, refused + 1) < 0);
		assertTrue(brams.indexOf("ui partyJoinUI shown", refused) > refused);
		// the wait room: the leader's countdown, then the member comes in
		final int waitRoom = alma.indexOf("ui waitRoomCountDownUI shown");
		assertTrue(waitRoom > 0 && alma.indexOf("player Bram came into the area", waitRoom) > waitRoom);
		// the leader starts: both in the dungeon, each counted as having joined the party quest (UPAC#SET#)
		assertTrue(alma.contains(DUNGEON));
		assertTrue(brams.contains(DUNGEON));
		for (String name : new String[] { "Alma", "Bram" }) {
			assertEquals(name, 1, party(server, name).getInt("joined"));
		}
	}

	private static JSONObject party(StandInGameServer server, String name) throws Exception {
		for (JSONObject character : server.characters()) {
			if (character.getString("name").equals(name)) {
				return character.optJSONObject("party") == null ? new JSONObject() : character.getJSONObject("party");
			}
		}
		return new JSONObject();
	}
}
