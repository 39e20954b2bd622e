package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A party quest as two starts play it (the README's "Party quests"): Alma's start runs here
 * (examples/input/party_leader.txt, alma@example.com of data/users.json) and makes a room with a passcode; Bram's is
 * a second JVM on the same stand-in (examples/input/party_member.txt, bram@example.com), which changes his rental
 * settings (she sees them on his row), refuses her invitation, opens the free raid list, then lists the rooms, types
 * the passcode wrong, then right, and joins. Both
 * wait in the wait room until she starts: both are in the dungeon, where both fight the room's oni (the stand-in's fight
 * is the room's) to the results, each with its herb. In a second room's dungeon he withdraws and she calls the quest
 * off: both are back in the lobby. Then she starts the raid and asks her guild (Falcons, of data/guilds.json) for support from it: he is asked
 * and joins her raid by the request's ＹＥＳ; out of it, he finds her raid in his free raid list and joins it by its row.
 */
public class PartyOnlineTest {
	private static final String DUNGEON = "in area 201000000101";
	private static final String LOBBY = "in area 201000000001";

	@Test(timeout = 1500000)
	public void anInvitationIsRefusedAndARoomJoinedAndStarted() throws Exception {
		final OnlineRun run = new OnlineRun();
		final StandInGameServer server = run.server;
		final File bramLog = new File("target/party_member.log");
		final Process bram = run.device(bramLog, "--account", "bram@example.com", "--input", "examples/input/party_member.txt", "--frames", "14000", "--seconds", "1400");
		final Result result = run.start("examples/input/party_leader.txt", "alma@example.com", 14000, 1400);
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
		// the rental settings: his own (the main menu's 貸出設定, editable), the reward condition raised to 10% and kept
		// (UPBS#SET#); after his refusal the row's 貸出設定 in her invitation screen shows them read-only (UPCH#GETBS#)
		assertTrue(brams.contains("ui utsusemiRentalSettingsUI shown: [貸し出す相手, 誰でもOK, 報酬の条件, 5%, 通知"));
		assertEquals(3, party(server, "Bram").getJSONArray("rental").getInt(3));
		final int rental = alma.indexOf("ui utsusemiRentalSettingsUI shown: [貸し出す相手, 誰でもOK, 報酬の条件, 10%]");
		assertTrue(rental > alma.indexOf("パーティの参加を断られました"));
		// the raid: the counter's raid button offers the free raid quest (UMQ#FRQ#), its 参加 the free raids (UMQ#FRGET#)
		final int raid = brams.indexOf("ui selectRaidQuestDialogUI shown");
		assertTrue(raid > 0 && brams.indexOf("ui questlistUI shown: [募集中の作戦がありません]", raid) > raid);
		// the room: made under a passcode, listed; the wrong code refused once, the right one opens the join screen
		assertTrue(alma.contains("typed into the text field (hint '3桁のパスコードを入力してください'"));
		final String wrong = "game dialog InformationDialogUI: [入力されたパスコードが違います。]";
		final int refused = brams.indexOf(wrong);
		assertTrue(refused > 0 && brams.indexOf(wrong, refused + 1) < 0);
		assertTrue(brams.indexOf("ui partyJoinUI shown", refused) > refused);
		// the wait room: the leader's countdown, then the member comes in
		final int waitRoom = alma.indexOf("ui waitRoomCountDownUI shown");
		assertTrue(waitRoom > 0 && alma.indexOf("player Bram came into the area", waitRoom) > waitRoom);
		// the warp zone's screen, left by a touch at its upper left (its definition holds no 戻る, which no code read),
		// comes again as she steps out of the zone and back in
		final int letsGo = alma.indexOf("`tap 40 40`");
		assertTrue(letsGo > 0 && alma.indexOf("ui questletsgoUI shown", alma.indexOf("ui questletsgoUI hidden", letsGo)) > letsGo);
		// the leader starts: both in the dungeon, each counted as having joined the party quest (UPAC#SET#)
		assertTrue(alma.contains(DUNGEON));
		assertTrue(brams.contains(DUNGEON));
		// the room's fight: the last oni's death clears the quest for both, each start shows the results and its herb,
		// and each member's herb is in its own bag (UPIV#ADDI#), the quest's clear counted for each
		for (String printed : new String[] { alma, brams }) {
			final int results = printed.indexOf("ui questResultUI shown", printed.indexOf(DUNGEON));
			assertTrue(results > 0 && printed.indexOf("ui questDropItemResultUI shown: [Herb]", results) > results);
		}
		for (String name : new String[] { "Alma", "Bram" }) {
			assertEquals(1, character(server, name).getJSONObject("quest").getJSONObject("clears").optInt("270200010900"));
			assertEquals(6, herbs(character(server, name))); // five from the start (ItemCommands), one from the clear
		}
		// the party manager: he withdraws, then she calls the quest off; both back in the lobby
		final int withdrawn = brams.indexOf("game dialog QuestionDialogUI: [作戦から離脱します。よろしいですか？]");
		assertTrue(withdrawn > brams.indexOf(DUNGEON) && brams.indexOf(LOBBY, withdrawn) > withdrawn);
		final int dissolved = alma.indexOf("game dialog QuestionDialogUI: [作戦を中止します。よろしいですか？$(作戦は破棄され、セントラル・スクエアに戻ります)$]");
		assertTrue(dissolved > alma.indexOf(DUNGEON) && alma.indexOf(LOBBY, dissolved) > dissolved);
		// her raid (selectRaidQuestDialogUI's 出撃): its map; its 共闘要請 (SRQ#) to him, the guild's member, whose
		// request's room (supportRequestDialogUI) he joins by its ＹＥＳ: in her raid's map with her
		final int raidStart = alma.indexOf("ui selectRaidQuestDialogUI shown", dissolved);
		assertTrue(raidStart > 0 && alma.indexOf(DUNGEON, raidStart) > raidStart);
		final int asked = brams.indexOf("chat log: Almaさんから応援要請が届きました");
		final int request = brams.indexOf("game dialog supportRequestDialogUI: [応援要請に応じますか？, The Raid on the Hall$【気力】1消費]", asked);
		assertTrue(asked > withdrawn && request > asked);
		final int joined = brams.indexOf("player Alma came into the area", request);
		assertTrue(joined > request && brams.indexOf(DUNGEON, joined) > joined);
		final int came = alma.indexOf("player Bram came into the area", raidStart);
		assertTrue(came > raidStart);
		// he calls his part off (作戦の中止): the lobby; her raid is in his free raid list (UMQ#FRGET#), its row's
		// room joined: her raid's map again
		final int off = brams.indexOf("game dialog QuestionDialogUI: [作戦を中止します。", joined);
		assertTrue(off > joined && brams.indexOf(LOBBY, off) > off);
		final int listed = brams.indexOf("ui questlistUI shown: [The Raid", off);
		assertTrue(listed > off);
		final String raids = brams.substring(listed, brams.indexOf('\n', listed));
		assertTrue(raids, raids.matches("ui questlistUI shown: \\[The Raid on the Hall, 残り\\(分\\), \\d, 15, Alma, Falcons, 人数, 1\\]"));
		final int rejoined = brams.indexOf("player Alma came into the area", listed);
		assertTrue(rejoined > listed && brams.indexOf(DUNGEON, rejoined) > rejoined);
		final int left = alma.indexOf("player Bram left the area", came);
		assertTrue(left > came && alma.indexOf("player Bram came into the area", left) > left);
		// the quests joined (UPAC#SET#): hers the two party quests and the raid, his the two and her raid twice
		assertEquals(3, party(server, "Alma").getInt("joined"));
		assertEquals(4, party(server, "Bram").getInt("joined"));
	}

	private static JSONObject party(StandInGameServer server, String name) throws Exception {
		final JSONObject character = character(server, name);
		return character.optJSONObject("party") == null ? new JSONObject() : character.getJSONObject("party");
	}

	private static JSONObject character(StandInGameServer server, String name) throws Exception {
		for (JSONObject character : server.characters()) {
			if (character.getString("name").equals(name)) {
				return character;
			}
		}
		return new JSONObject();
	}

	/** How many herbs (item master 101322101231) the character's bag holds. */
	private static int herbs(JSONObject character) throws Exception {
		int herbs = 0;
		final JSONArray items = character.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			herbs += items.getJSONObject(i).getLong("item") == 101322101231L ? items.getJSONObject(i).getInt("num") : 0;
		}
		return herbs;
	}
}
