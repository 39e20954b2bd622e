package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Two starts play two users in one world, as the README's two commands do: Mentor's start runs here
 * (StartRun with examples/input/two_players_mentor.txt, the Google account of data/users.json's Mentor) on a
 * stand-in of its own, Ben's is a second JVM running StartApp --server on that stand-in
 * (examples/input/two_players_bob.txt), a new device with the Google account of data/users.json's Ben (main quest 2, as the emotes need). Each sees the other come into the lobby;
 * Ben finds Mentor in the rookie list and the search, looks at her profile (her last login today), puts her on his blacklist and off it,
 * talks to her in each chat mode, gives her an item, which she refuses once and then takes, and asks to be her friend:
 * she accepts, he greets her, removes her from his friend list, closes her menu (閉じる) and asks again from it.
 */
public class TwoPlayersOnlineTest {
	@Test(timeout = 900000)
	public void twoPlayersMeetTalkAndGive() throws Exception {
		final OnlineRun run = new OnlineRun();
		final StandInGameServer server = run.server;
		final File bobLog = new File("target/two_players_bob.log");
		final Process bob = run.device(bobLog, "--account", "ben@example.com", "--input", "examples/input/two_players_bob.txt", "--frames", "8000", "--seconds", "900");
		final Result result = run.start("examples/input/two_players_mentor.txt", "mentor@example.com", 8000, 900);
		final boolean bobEnded = run.stop();
		final String mentors = run.printed();
		final String bobs = new String(Files.readAllBytes(bobLog.toPath()), StandardCharsets.UTF_8);

		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		assertTrue("Ben's start ended", bobEnded);
		assertEquals("Ben's start: " + bobs, 0, bob.exitValue());
		assertTrue(mentors.contains("player Ben came into the area"));
		assertTrue(bobs.contains("player Mentor came into the area"));
		// Mentor puts her coat on: Ben's start sees her wear it (the stand-in tells the players around, UPIV#EQAR#)
		assertTrue(bobs.contains("player Mentor wears [101322101211]"));
		// the search counter: the rookie list (UPRK#LIST#), a name found (UPRK#SEARCH#) and one not found
		assertTrue(bobs.contains("ui rookieListUI shown: [新人リスト,"));
		assertTrue(bobs.contains("ui rookieListUI shown: [ユーザーリスト, Mentor, Lv.12, オンライン]"));
		assertTrue(bobs.contains("ui searchNotFoundUI shown: [見つかりませんでした]"));
		// her profile (UPCH#GETCH#), the blacklist's add and delete (UPBL#SET#, UPBL#DEL#)
		assertTrue(bobs.contains("ui playerInformationUI shown: [Lv.12, Mentor,"));
		// its last login is from what the stand-in keeps: she is online, so today (1日前 just past midnight), never 3日以上前
		assertTrue(bobs.contains("最終ログイン　今日 ") || bobs.contains("最終ログイン　1日前 "));
		assertFalse(bobs.contains("最終ログイン　3日以上前"));
		assertTrue(bobs.contains("game dialog InformationDialogUI: [Mentorさんを通報し、$ブラックリストに入れました。"));
		// his blacklist (通報リスト, UPBL#LIST#) lists her: her row opens her profile (UPBL#GETCH#)
		final String blacklist = bobs.substring(bobs.indexOf("`tap friendListUI blackListBt`"));
		assertTrue(blacklist.substring(0, blacklist.indexOf("`tap 100 1000`")).contains("ui playerInformationUI shown: [Lv.12, Mentor,"));
		final long bobId = id(server, "Ben"), mentorId = id(server, "Mentor");
		assertEquals(0, server.character(bobId).getJSONArray(PlayerCommands.BLACKLIST).length());
		// her emote (emotionUI, UPCH#EMOTE#, the E# broadcast) plays for him: both are on main quest 2
		assertTrue(bobs.contains("player Mentor plays the emote Wave"));
		// each chat mode's line reaches her (near, private, wide, the balloon); the empty line sends nothing
		assertTrue(mentors.contains("chat log: Ben: hi Mentor"));
		assertTrue(mentors.contains("chat log: Ben(PM): secret hi"));
		assertTrue(mentors.contains("chat log: Ben: wide hi"));
		assertTrue(mentors.contains("player Ben's balloon: over here"));
		// the balloon is no line of his own chat
		assertFalse(bobs.contains("chat log: Ben: over here"));
		assertTrue(!mentors.contains("chat log: Ben: \n"));
		// his weapon, given twice (UPIT#SET#): refused (back in his bag), then taken into hers (UPIT#ANS#), each asked from
		// her notices' list (the news left unread, the item)
		assertEquals(2, count(mentors, "ui informationNotifyListUI shown"));
		assertEquals(2, count(mentors, "game dialog QuestionDialogUI: [Ben"));
		// his notice (通知) tells him each answer
		assertTrue(bobs.contains("game dialog InformationDialogUI: [受け取りを拒否されました。]"));
		assertTrue(bobs.contains("game dialog InformationDialogUI: [受け渡しが完了しました。]"));
		assertEquals(0, held(server, bobId, 101322101201L));
		assertEquals(2, held(server, mentorId, 101322101201L));
		// his friend request from her profile (フレンド申請: UPFR#SET2#, then its mail) is in her friend list (UPFR#LIST#),
		// accepted on its mail's page (UPFR#ANS#); then friends, he greets her (UPCH#GREET#: (^_^) in private), finds her
		// in his list and removes her (UPFR#DEL#)
		assertTrue(mentors.contains("ui friendListUI shown: [Lv.1, Ben,"));
		// that profile came from the search (名前検索, her row) and was left by the HUD's menu button: the counter opens again
		final String left = bobs.substring(bobs.indexOf("`tap mainmenuUI mainmenuBg.menuButton`", bobs.indexOf("`tap mailSendUI sendButton`")));
		assertTrue(left.substring(0, left.indexOf("`tap 100 600`")).contains("ui objectcontextUI shown"));
		assertEquals(1, server.character(mentorId).getJSONArray(MailPages.MAILS).getJSONObject(0).getInt("message_type"));
		assertTrue(mentors.contains("JsObj.mailboxRegistFriend(" + bobId + ", 1, 'Ben')"));
		assertTrue(mentors.contains("chat log: Ben(PM): (^_^)"));
		assertTrue(bobs.contains("ui friendListUI shown: [Lv.12, Mentor,"));
		assertEquals(0, server.character(bobId).getJSONArray(PlayerCommands.FRIENDS).length());
		assertEquals(0, server.character(mentorId).getJSONArray(PlayerCommands.FRIENDS).length());
		// her menu's 閉じる brings the HUD back (GameUIManager), and a touch on her opens her menu again
		final String closed = bobs.substring(bobs.indexOf("`tap charactercontextUI closeButton`"));
		assertTrue(closed.substring(closed.indexOf("ui inGameUI shown")).contains("ui charactercontextUI shown"));
		// then asks again from her menu (フレンド登録): his request and its mail are hers again
		assertEquals(bobId, server.character(mentorId).getJSONArray(PlayerCommands.FRIEND_REQUESTS).getLong(0));
		assertEquals(1, server.character(mentorId).getJSONArray(MailPages.MAILS).getJSONObject(1).getInt("message_type"));
	}

	private static long id(StandInGameServer server, String name) throws Exception {
		for (JSONObject character : server.characters()) {
			if (character.getString("name").equals(name)) {
				return character.getLong("id");
			}
		}
		return -1;
	}

	/** How many of the character's entries hold that item. */
	private static int held(StandInGameServer server, long characterId, long item) throws Exception {
		final JSONArray items = ItemCommands.items(server, characterId);
		int held = 0;
		for (int i = 0; i < items.length(); i++) {
			held += items.getJSONObject(i).getLong("item") == item ? 1 : 0;
		}
		return held;
	}

	private static int count(String text, String part) {
		int count = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			count++;
		}
		return count;
	}
}
