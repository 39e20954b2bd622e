package standin.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.Result;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * The guild's jobs as two starts play them in one world (the README's "The guild"): Veteran's start runs here
 * (examples/input/guild_veteran.txt, the Google account of data/users.json's Veteran), Bob's is a second JVM on the
 * same stand-in (examples/input/guild_bob.txt, a new user). Veteran makes the guild Ravens, short of yen: the rest in
 * coins; Bob finds it in the guild list and by the search counter, asks to join, cancels and asks again. Veteran
 * approves him; his edit is refused and he withdraws; she opens the board, changes the policy and description,
 * invites him (he asks to join from the invitation), puts her weapon in the guild's warehouse and takes it out,
 * approves him again, makes him sub-leader, opens the ranking and removes him; he asks once more, she approves him,
 * makes him sub-leader and withdraws, choosing him as the leader, and he disbands the guild (then opens Wolves'
 * members: Rook's last logout). Right after making it she
 * chooses an opponent for a guild battle (Wolves, of data/guilds.json) and retires from it; she chooses it again and
 * beats the arena's oni: the battle's end, her win.
 */
public class GuildOnlineTest {
	@Test(timeout = 1500000)
	public void twoPlayersMakeFindJoinAndRunAGuild() throws Exception {
		final OnlineRun run = new OnlineRun();
		final StandInGameServer server = run.server;
		final String address = run.address;
		final File bobLog = new File("target/guild_bob.log");
		final Process bob = run.device(bobLog, "--input", "examples/input/guild_bob.txt", "--frames", "15000", "--seconds", "1200");
		// each state of the guilds that the stand-in holds on the way (the guild is disbanded at the end)
		final List<JSONArray> held = new ArrayList<JSONArray>();
		final Thread watch = new Thread(() -> {
			String last = "";
			while (!Thread.currentThread().isInterrupted()) {
				synchronized (server.lock()) {
					if (!server.guilds.toString().equals(last)) {
						last = server.guilds.toString();
						try {
							held.add(new JSONArray(last));
						} catch (JSONException e) {
							throw new IllegalStateException(e);
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watch.start();

		final Result result = run.start("examples/input/guild_veteran.txt", "veteran@example.com", 15000, 1200);
		final boolean bobEnded = run.stop();
		watch.interrupt();
		watch.join();
		final String veteran = run.printed();
		final String bobs = new String(Files.readAllBytes(bobLog.toPath()), StandardCharsets.UTF_8);
		assertTrue(result.getFailures().toString(), result.wasSuccessful());
		assertTrue("Bob's start ended", bobEnded);
		assertEquals("Bob's start: " + bobs, 0, bob.exitValue());
		final long veteranId = id(server, "Veteran");
		final long bobId = id(server, "Bob");

		// made: the name and description typed, 125000 yen: her 120000 and 50 coins (CoverCoinUI); the guild battle's
		// three oni (20 each) and its quest's reward_money (200) gave her yen again
		assertTrue(veteran.contains("ui coverCoinUI shown"));
		assertTrue(held(held, "Ravens", "Hunters of the square", 0, veteranId, GuildCommands.LEADER));
		assertEquals(3 * 20 + 200, MoneyCommands.yen(server.character(veteranId)));
		assertEquals(300 - 50, MoneyCommands.coins(server, veteranId));
		// found by the search (the list, not the not-found screen, after the text) and in the guild list; asked to
		// join in its page, cancelled, asked again
		final int searched = bobs.indexOf("`type Rav`: typed");
		assertTrue(bobs.indexOf("ui guildListUI shown", searched) > searched);
		assertTrue(!bobs.contains("ui searchNotFoundUI shown"));
		assertTrue(bobs.contains("ui otherGuildUI shown"));
		assertEquals(4, count(bobs, "game dialog InformationDialogUI: [参加を申請しました$]"));
		assertTrue(bobs.contains("game dialog QuestionDialogUI: [参加申請を取り止めます。"));
		assertTrue(held(held, "Ravens", "Hunters of the square", 0, bobId, GuildCommands.WAITING));
		// run: approved, told so in the guild's chat (its colour); a member's edit refused; withdrawn; the board page;
		// the policy and description changed; invited from her menu of him: he sees it and asks from its page; approved,
		// made sub-leader; the ranking; removed; the guild disbanded
		assertTrue(held(held, "Ravens", "Hunters of the square", 0, bobId, GuildCommands.MEMBER));
		// each member row: icon, name, level and state, no fixed labels of the row template
		assertTrue(veteran.contains("ui guildMemberUI shown: [Veteran, Lv.30, ON, Bob, Lv.1, 承認待ち]"));
		assertTrue(bobs.contains("chat log: Veteran: welcome to Ravens (colour #F0F000)"));
		assertTrue(bobs.contains("game dialog InformationDialogUI: [リーダー・サブリーダー以外は変更できません。]"));
		assertTrue(bobs.contains("game dialog InformationDialogUI: [部隊を脱退しました$]"));
		assertTrue(veteran.contains("loads http://" + address + "/app/rc4/web/guild/index.php"));
		assertTrue(held(held, "Ravens", "Hunters of the square and the street", 1, veteranId, GuildCommands.LEADER));
		final int invited = bobs.indexOf("toast: お知らせ：部隊招待");
		assertTrue(veteran.contains("Bobさんを部隊に誘いますか？") && invited > 0);
		assertTrue(bobs.indexOf("ui otherGuildUI shown", invited) > invited);
		assertTrue(held(held, "Ravens", "Hunters of the square and the street", 1, bobId, GuildCommands.SUB_LEADER));
		// the ranking: the points each has given (30 exchanged, 20 invested), most first
		assertTrue(veteran.contains("ui guildRankingUI shown: [投資額(部隊内), 1位, Veteran, 50 ポイント, ON, 2位, Bob, 0 ポイント, ON]"));
		// developed: one of her two chain items exchanged for 30 points of hers (ポイント交換), 20 of them invested in the
		// attack (攻撃力UP: level 2, DevelopLevelUpUI); the emblem chosen there (a base of guild_emblem_parts_masters)
		boolean exchanged = false;
		boolean invested = false;
		boolean emblem = false;
		for (JSONArray guilds : held) {
			final JSONObject guild = ravens(guilds);
			final JSONObject member = guild == null ? null : GuildCommands.memberOf(guild, veteranId);
			exchanged |= member != null && member.optLong("point") == 30;
			invested |= member != null && member.optLong("point") == 10 && guild.getJSONArray("develop").toString().equals("[2,20,1,0,1,0,1,0]");
			emblem |= guild != null && guild.getJSONArray("emblem").getLong(0) > 800;
		}
		assertTrue(veteran.contains("ui guildDevelopUI shown") && exchanged && emblem);
		// the exchange's カバン (after 交換リスト) is its own, not the active gauge's + under it
		assertTrue(!veteran.contains("ui activeRecoveryCoinUI shown"));
		assertTrue(invested && veteran.contains("ui developLevelUpUI shown"));
		int chains = 0;
		for (int i = 0; i < ItemCommands.items(server, veteranId).length(); i++) {
			chains += ItemCommands.items(server, veteranId).getJSONObject(i).getLong("item") == 101322101251L ? 1 : 0;
		}
		assertEquals(1, chains);
		assertTrue(veteran.contains("game dialog InformationDialogUI: [Bobさんを部隊から脱退させました。$]"));
		// the warehouse from her guild's page: her weapon put in (UPGU#WSET#), listed, its 詳細 shown and taken out
		// (UPGU#WGET#), put in again and discarded (削除, UPGU#WDEL#); the distribution settings read
		final int[] steps = {-1, -1, -1, -1};
		for (int i = 0; i < held.size(); i++) {
			final JSONArray kept = ravens(held.get(i)) == null ? null : ravens(held.get(i)).optJSONArray("warehouse");
			final int step = steps[0] < 0 ? 0 : steps[1] < 0 ? 1 : steps[2] < 0 ? 2 : 3;
			final boolean hammer = kept != null && kept.length() == 1 && kept.getJSONObject(0).getLong("item") == 101322101201L;
			steps[step] = steps[step] < 0 && (step % 2 == 0 ? hammer : kept != null && kept.length() == 0) ? i : steps[step];
		}
		assertTrue(steps[0] > 0 && steps[3] > steps[2] && veteran.contains("ui guildWarehouseSettingsUI shown"));
		// a touch where its tabs lay (its definition holds none, which nothing read) is beside its parts: it leaves
		final int beside = veteran.indexOf("`tap 179 202`");
		final int left = veteran.indexOf("ui guildWarehouseUI hidden", beside);
		assertTrue("left", beside > 0 && left > beside && left < veteran.indexOf("`tap guildEditUI menuButtonPan.warehouseButton`", beside));
		assertTrue(veteran.contains("game dialog warehouseIteminfoDialogUI: [A heavy hammer"));
		assertTrue(veteran.contains("game dialog QuestionDialogUI: [Iron hammerを$捨ててよろしいですか？$]"));
		int weapons = 0;
		for (int i = 0; i < ItemCommands.items(server, veteranId).length(); i++) {
			weapons += ItemCommands.items(server, veteranId).getJSONObject(i).getLong("item") == 101322101201L ? 1 : 0;
		}
		assertEquals(0, weapons);
		// her withdrawal as the leader: the next leader chosen from the sub-leaders (UPGU#RMLD#), Bob, who disbands it
		// (部隊情報's 脱退する at its middle, then her member row's); the main menu after it, its menu button to the lobby
		assertEquals(2, count(veteran, "game dialog InformationDialogUI: [サブリーダーの中から$次のリーダーを任命してください。$]"));
		// the choice's 戻る: the guild detail shows her guild, its name and members
		final int detail = veteran.indexOf("ui guildDetailUI shown: ", veteran.indexOf("`tap selectSubLeaderUI exitButton`"));
		final String page = veteran.substring(detail, veteran.indexOf('\n', detail));
		assertTrue(page, page.startsWith("ui guildDetailUI shown: [Ravens, ") && page.contains(", Veteran, Lv.30, ") && page.contains(", Bob, Lv.1, "));
		final int handedOn = veteran.indexOf("game dialog InformationDialogUI: [リーダーを退任しました。$]");
		assertTrue(handedOn > 0 && veteran.indexOf("ui inGameUI shown", veteran.indexOf("ui gameMainMenuUI shown", handedOn)) > handedOn);
		assertTrue(veteran.contains("ui selectSubLeaderUI shown") && held(held, "Ravens", "Hunters of the square and the street", 1, bobId, GuildCommands.LEADER));
		// a guild battle: the battle counter's guild quest, Wolves (data/guilds.json) and its leader Rook chosen
		// (UPQE#SETGQ#), the party screen, the arena (both guilds: UMQ#GQINF#) left; the quest again: the unfinished
		// battle retired from (UPQE#QUITGQ#); chosen again, the arena's oni beaten: the battle's end (UMQ#GQFIN#), her
		// guild's win kept
		final long wolves = server.guilds.getJSONObject(0).getLong("id");
		int chosen = -1;
		int retired = -1;
		int fought = -1;
		for (int i = 0; i < held.size(); i++) {
			final JSONObject battle = ravens(held.get(i)) == null ? null : ravens(held.get(i)).optJSONObject("battle");
			final JSONObject last = ravens(held.get(i)) == null ? null : ravens(held.get(i)).optJSONObject("fought");
			chosen = chosen < 0 && battle != null && battle.getLong("guild") == wolves && battle.getLong("leader") == id(server, "Rook")
					&& battle.getLong("quest") == 270200010800L ? i : chosen;
			retired = retired < 0 && chosen >= 0 && ravens(held.get(i)) != null && battle == null ? i : retired;
			fought = fought < 0 && battle == null && last != null && last.getLong("guild") == wolves && last.getInt("status") == 0 ? i : fought;
		}
		assertTrue(chosen > 0 && retired > chosen && veteran.contains("ui partyMakeUI shown: [The Arena"));
		assertTrue(fought > retired && veteran.contains("ui guildQuestResultUI shown: [勝利, Ravens, 【部隊レベル】Lv.1, プライズポイント：0, Veteran：0, "
				+ "敗北, Wolves, 【部隊レベル】Lv.1, プライズポイント：0, Rook：0, Ravens vs Wolves]"));
		assertTrue(veteran.contains("game dialog textQuestionDialogUI: [前回のバトルが最後まで完了しておりません。"));
		assertTrue(veteran.contains("ui guildQuestVsUI shown: [Ravens, 順位:0 0pt, Lv.30 Veteran, Wolves, 順位:0 0pt, Lv.25 Rook]"));
		// the guild disbanded: the guilds of data/guilds.json alone left
		assertEquals(2, server.guilds.length());
		assertEquals("Wolves", server.guilds.getJSONObject(0).getString("name"));
		assertEquals("Falcons", server.guilds.getJSONObject(1).getString("name"));
		// then Wolves' members: Rook, not logged in since the start, gone since his last logout of data/users.json
		final long days = (System.currentTimeMillis()
				- Instant.parse(server.character(id(server, "Rook")).getString("last_logout")).toEpochMilli()) / 86400000L;
		assertTrue(bobs.contains("ui guildMemberUI shown: [Rook, Lv.25, " + days + "日間]")
				|| bobs.contains("ui guildMemberUI shown: [Rook, Lv.25, " + (days - 1) + "日間]"));
	}

	/** Ravens among the guilds the stand-in held, or null. */
	private static JSONObject ravens(JSONArray guilds) throws Exception {
		for (int i = 0; i < guilds.length(); i++) {
			if (guilds.getJSONObject(i).getString("name").equals("Ravens")) {
				return guilds.getJSONObject(i);
			}
		}
		return null;
	}

	/** Whether the stand-in held the guild so, with the character's member of that flag. */
	private static boolean held(List<JSONArray> held, String name, String description, int policy, long characterId, int flag)
			throws Exception {
		for (JSONArray guilds : held) {
			for (int i = 0; i < guilds.length(); i++) {
				final JSONObject guild = guilds.getJSONObject(i);
				final JSONObject member = GuildCommands.memberOf(guild, characterId);
				if (guild.getString("name").equals(name) && guild.getString("description").equals(description)
						&& guild.getInt("policy") == policy && member != null && member.getInt("flag") == flag) {
					return true;
				}
			}
		}
		return false;
	}

	private static long id(StandInGameServer server, String name) throws Exception {
		for (JSONObject character : server.characters()) {
			if (character.getString("name").equals(name)) {
				return character.getLong("id");
			}
		}
		return -1;
	}

	private static int count(String text, String part) {
		int count = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			count++;
		}
		return count;
	}
}
