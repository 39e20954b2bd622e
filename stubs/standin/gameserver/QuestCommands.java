// Stand-in for the game server's quests (part of StandInGameServer; a game's server is not rebuilt): the quest
// list, the story quest's state, the mail quests, the active points a quest costs, the free raids and a raid's support
// request, answered from the request, the master rows
// and what the stand-in holds for each character under "quest".
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The floors (data/floors.json: each floor's name, title, difficulty, star texts, quest type and quests) list their
 * quests; a quest "opened_by" another is listed once that one is cleared, and the first clear of that one tells it
 * ("told": the release's title and message). A character's quest state ("quest"): the
 * clear count of each quest ("clears"), the quests started ("plays", told at each area login: UQN#) and the one being
 * played ("current"), the story quest's state ("mq": quest id, 50 steps, 10 targets; "mqr" the replay's), the replay
 * flag ("rf"), a released quest not yet told ("released"), the mail quests' statuses ("mail": 2 met, 3 rewarded),
 * the quest banners offered to it ("banners": the seconds each quest_banner_masters row has left, by its id) and
 * the special quests' clear counts ("special").
 */
class QuestCommands {
	/** a mail quest's statuses: its condition met, its reward received */
	private static final int MAIL_MET = 2;
	private static final int MAIL_REWARDED = 3;
	/** the floors of data/floors.json, in order (read at register) */
	private static List<JSONObject> floorData;

	private QuestCommands() {
	}

	static void register(StandInGameServer server) throws IOException {
		floorData = readFloors(server);
		server.realtime.on("UMQ#FGET#", (player, message) -> floors(server, player.characterId));
		server.realtime.on("UMQ#FRGET#", (player, message) -> freeRaids(server));
		// a raid's support request (SRQ#...&<quest>,<guild>,<room's start>,<text type>) to the guild's other members
		// (SRQ#<quest>,<character>,<room's start>,<message>,<guild>), and to their devices as a push (type 3, its room's
		// key in expansion_00: SRQ_<quest>,<character>,<room's start>,<guild>)
		server.realtime.on("SRQ#", (player, message) -> {
			final String[] request = message.substring(message.indexOf('&') + 1).split(",");
			final JSONObject guild = GuildCommands.guild(server, Long.parseLong(request[1]));
			final String name = server.character(player.characterId).getString("name");
			final String key = request[0] + "," + player.characterId + "," + request[2] + "," + request[1];
			for (int i = 0; guild != null && i < guild.getJSONArray("members").length(); i++) {
				final JSONObject member = guild.getJSONArray("members").getJSONObject(i);
				if (member.getLong("character") != player.characterId && member.getInt("flag") != GuildCommands.WAITING) {
					server.realtime.tell(member.getLong("character"), supportRequest(server, key));
					server.push(member.getLong("character"), "subject=" + DLNetUtil.urlEncode("応援要請") + "&body="
							+ DLNetUtil.urlEncode(name + "さんから応援要請が届きました") + "&type=3&gcm_id=10000014&character_id="
							+ member.getLong("character") + "&app_version=/admin/rc4&expansion_00=" + DLNetUtil.urlEncode("SRQ_" + key));
				}
			}
			return null;
		});
		// a start from that push: its first area login names the request's key (AM#...&1,<key>), and the request is
		// told again there
		server.realtime.atLogin((player, message) -> player.supportRequest == null ? null
				: supportRequest(server, player.supportRequest.substring(player.supportRequest.indexOf('_') + 1)));
		server.realtime.on("UQE#GET#", (player, message) -> questState(server, player.characterId));
		server.realtime.atLogin((player, message) -> "UQN#" + state(server, player.characterId).getInt("plays"));
		server.realtime.on("UMQ#START#", (player, message) -> {
			final JSONObject quest = state(server, player.characterId);
			final String[] start = message.substring(message.indexOf('&') + 1).split("&");
			quest.put("current", Long.parseLong(start[0])).put("plays", quest.getInt("plays") + 1)
					.put("started", System.currentTimeMillis());
			// a guild quest names its party after a second '&': the two guilds are told (UMQ#GQINF#)
			return start.length > 1 ? GuildCommands.vs(server, player.characterId, Long.parseLong(start[0])) : null;
		});
		// a mail quest's status (UPMQ#SET#...&<id>$<status>,<flag>; every chat line sends one), kept under "mail"
		server.realtime.on("UPMQ#SET#", (player, message) -> {
			final String[] set = message.substring(message.indexOf('&') + 1).split("[$,]");
			final JSONObject quest = state(server, player.characterId);
			if (!quest.has("mail")) {
				quest.put("mail", new JSONObject());
			}
			if (quest.getJSONObject("mail").optInt(set[0]) != MAIL_REWARDED) {
				quest.getJSONObject("mail").put(set[0], Integer.parseInt(set[1]));
			}
			return "UPMQ#SET#0";
		});
		// the mail quests (mail_quest_masters), each "id$status,new" (status 1 until its condition is met)
		server.realtime.on("UPMQ#LIST#", (player, message) -> {
			final StringBuilder list = new StringBuilder("UPMQ#LIST#0");
			for (Map<String, String> row : server.masterRows("mail_quest_masters")) {
				list.append('&').append(row.get("id")).append('$').append(mailStatus(server, player.characterId, row.get("id"))).append(",0");
			}
			return list.toString();
		});
		// a met mail quest's reward (its yen), or all of those listed: the yen, fellow points and coins then held
		server.realtime.on("UPMQ#GET#", (player, message) -> mailRewards(server, player.characterId, "UPMQ#GET#", message));
		server.realtime.on("UPMQ#GET_ALL#", (player, message) -> mailRewards(server, player.characterId, "UPMQ#GET_ALL#", message));
		// the story quest's flags (a script's SET_FLAG, QuestDetailUI's start of a special quest), kept in "mq" (or, for
		// the replay, "mqr") as UQE#GET# answers them: the quest flag, 50 steps, 10 targets
		server.realtime.on("UPQE#STEP#", (player, message) -> flag(server, player.characterId, message, 1));
		server.realtime.on("UPQE#TAG#", (player, message) -> flag(server, player.characterId, message, 51));
		server.realtime.on("UPQE#REPLAY#", (player, message) -> {
			state(server, player.characterId).put("rf", Integer.parseInt(message.substring(message.indexOf('&') + 1)));
			return "UPQE#REPLAY#0";
		});
		// a special quest's clear (a script's SEND_CLEAR), counted under "special"; then the tutorial step asked,
		// which the client only logs and the stand-in keeps none of
		server.realtime.on("UPQE#ENDSP#", (player, message) -> {
			final JSONObject quest = state(server, player.characterId);
			final String id = message.substring(message.indexOf('&') + 1);
			final JSONObject special = quest.has("special") ? quest.getJSONObject("special") : new JSONObject();
			quest.put("special", special.put(id, special.optInt(id) + 1));
			return "UPQE#ENDSP#0";
		});
		server.realtime.on("UPTU#GET#", (player, message) -> "UPTU#GET#0");
		server.realtime.on("UPCH#CNSMAP#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final int cost = Integer.parseInt(message.substring(message.indexOf('&') + 1));
			MoneyCommands.useActivePoints(character, Math.min(cost, MoneyCommands.activePoints(character)));
			return activePoints(server, player);
		});
	}

	/** The support request SRQ#<quest>,<character>,<room's start>,<message>,<guild> for its key's fields (in that order, the guild last). */
	private static String supportRequest(StandInGameServer server, String key) throws JSONException {
		final String[] field = key.split(",");
		return "SRQ#" + field[0] + "," + field[1] + "," + field[2] + ","
				+ DLNetUtil.urlEncode(server.character(Long.parseLong(field[1])).getString("name") + "さんから応援要請が届きました") + "," + field[3];
	}

	/** What the stand-in holds for the character's quests, made on first use. */
	static JSONObject state(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (!character.has("quest") || !character.getJSONObject("quest").has("mq")) {
			final JSONArray mq = new JSONArray();
			for (int i = 0; i < 61; i++) {
				mq.put(0);
			}
			final JSONObject quest = new JSONObject().put("clears", new JSONObject()).put("plays", 0)
					.put("mq", mq).put("mqr", new JSONArray(mq.toString())).put("rf", 0);
			// a user of data/users.json may give some of it (its clears and plays)
			final JSONObject given = character.optJSONObject("quest");
			for (Iterator<String> keys = given == null ? null : given.keys(); keys != null && keys.hasNext();) {
				final String key = keys.next();
				quest.put(key, given.get(key));
			}
			character.put("quest", quest);
		}
		return character.getJSONObject("quest");
	}

	private static int mailStatus(StandInGameServer server, long characterId, String id) throws JSONException {
		final JSONObject mail = state(server, characterId).optJSONObject("mail");
		return mail == null ? 1 : mail.optInt(id, 1);
	}

	/** Gives the listed mail quests' yen, those met alone (else "1,1"); for all of them, a line that says how many. */
	private static String mailRewards(StandInGameServer server, long characterId, String head, String message) throws JSONException {
		final String[] ids = message.substring(message.indexOf('&') + 1).split(",");
		final JSONObject character = server.character(characterId);
		long yen = 0;
		for (String id : ids) {
			if (mailStatus(server, characterId, id) != MAIL_MET) {
				return head + "1,1";
			}
		}
		for (String id : ids) {
			yen += Long.parseLong(server.masterRow("mail_quest_masters", Long.parseLong(id)).get("reward_money"));
			state(server, characterId).getJSONObject("mail").put(id, MAIL_REWARDED);
		}
		MoneyCommands.addYen(character, yen);
		return head + "0&" + MoneyCommands.yen(character) + "," + character.optLong(MoneyCommands.FELLOW_POINT) + ","
				+ MoneyCommands.coins(server, characterId) + (head.equals("UPMQ#GET#") ? ""
						: "," + DLNetUtil.urlEncode(ids.length + "件の報酬を受け取りました"));
	}

	/**
	 * UMQ#FGET#: the guild quest id (quest_masters' guild quest, type 3), the floors, no RQ flags, the clear counts, the banners (QB#), no guerrilla
	 * floors (UMQ#GFGET#) and the free raid quest (UMQ#FRQ#: quest_masters' raid quest, type 6).
	 */
	private static String floors(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject clears = state(server, characterId).getJSONObject("clears");
		final StringBuilder floors = new StringBuilder("UMQ#FGET#").append(questOfType(server, "3"));
		for (JSONObject floor : floorData) {
			floors.append('&').append(floor.getLong("id")).append('!').append(DLNetUtil.urlEncode(floor.getString("name")))
					.append('!').append(DLNetUtil.urlEncode(floor.getString("title"))).append('!').append(floor.getInt("difficulty"));
			for (int i = 0; i < floor.getJSONArray("stars").length(); i++) {
				floors.append('!').append(DLNetUtil.urlEncode(floor.getJSONArray("stars").getString(i)));
			}
			String separator = "!" + floor.getInt("type") + ",";
			for (int i = 0; i < floor.getJSONArray("quests").length(); i++) {
				final JSONObject quest = floor.getJSONArray("quests").getJSONObject(i);
				if (!quest.has("opened_by") || clears.optInt(String.valueOf(quest.getLong("opened_by"))) > 0) {
					floors.append(separator).append(quest.getLong("id"));
					separator = "!";
				}
			}
		}
		return floors + "+UMQ#RQF#+RQC#" + pairs(clears) + "+QB#" + pairs(state(server, characterId).optJSONObject("banners"))
				+ "+UMQ#GFGET#+UMQ#FRQ#" + questOfType(server, "6");
	}

	/**
	 * UMQ#FRGET#: the free raids open to join, each a quest room (its start, as the area-enter requests of the players
	 * in it name it) of the players logged in whose current quest is quest_masters' raid quest (type 6, started by
	 * selectRaidQuestDialogUI's 出撃 or joined): "&quest,name,level,guild,players,time left in ms (multi_quest_masters'
	 * time_limit from its start),room id", named by the one who started it first.
	 */
	private static String freeRaids(StandInGameServer server) throws JSONException {
		final StringBuilder raids = new StringBuilder("UMQ#FRGET#0");
		final String raid = questOfType(server, "6");
		final Map<Long, List<JSONObject>> rooms = new LinkedHashMap<Long, List<JSONObject>>();
		for (RealtimeServer.Player player : server.realtime.online()) {
			final JSONObject character = player.characterId > 0 ? server.character(player.characterId) : null;
			final JSONObject quest = character == null ? null : character.optJSONObject("quest");
			if (quest != null && !raid.isEmpty() && player.room != 0 && quest.optLong("current") == Long.parseLong(raid)) {
				rooms.computeIfAbsent(player.room, room -> new ArrayList<JSONObject>()).add(character);
			}
		}
		for (Map.Entry<Long, List<JSONObject>> room : rooms.entrySet()) {
			JSONObject character = room.getValue().get(0);
			for (JSONObject other : room.getValue()) {
				if (other.getJSONObject("quest").getLong("started") < character.getJSONObject("quest").getLong("started")) {
					character = other;
				}
			}
			final JSONObject guild = GuildCommands.membership(server, character.getLong("id"));
			final boolean member = guild != null && GuildCommands.memberOf(guild, character.getLong("id")).getInt("flag") != GuildCommands.WAITING;
			final long left = Long.parseLong(server.masterRow("multi_quest_masters", Long.parseLong(raid)).get("time_limit"))
					- (System.currentTimeMillis() - character.getJSONObject("quest").getLong("started"));
			raids.append('&').append(raid).append(',').append(DLNetUtil.urlEncode(character.getString("name"))).append(',')
					.append(character.getInt("hunter_level")).append(',')
					.append(DLNetUtil.urlEncode(member ? guild.getString("name") : "")).append(',').append(room.getValue().size())
					.append(',').append(Math.max(0, left)).append(',').append(room.getKey());
		}
		return raids.toString();
	}

	/** Each "key,value" of the object (none when there is no object), joined by '&'. */
	private static String pairs(JSONObject values) throws JSONException {
		final StringBuilder pairs = new StringBuilder();
		for (Iterator<String> ids = values == null ? null : values.keys(); ids != null && ids.hasNext();) {
			final String id = ids.next();
			pairs.append(pairs.length() > 0 ? "&" : "").append(id).append(',').append(values.getLong(id));
		}
		return pairs.toString();
	}

	/** The first quest of quest_masters whose quest_type is the type given, or "" if none is. */
	static String questOfType(StandInGameServer server, String type) {
		for (Map<String, String> row : server.masterRows("quest_masters")) {
			if (row.get("quest_type").equals(type)) {
				return row.get("id");
			}
		}
		return "";
	}

	/** The floors of data/floors.json, in order. */
	private static List<JSONObject> readFloors(StandInGameServer server) throws IOException {
		try {
			final JSONArray floors = new JSONArray(new String(java.nio.file.Files.readAllBytes(
					new java.io.File(server.dataDir(), "floors.json").toPath()), java.nio.charset.StandardCharsets.UTF_8));
			final List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < floors.length(); i++) {
				list.add(floors.getJSONObject(i));
			}
			return list;
		} catch (JSONException e) {
			throw new IOException("floors.json: " + e.getMessage(), e);
		}
	}

	/**
	 * UPQE#STEP#...&<0, or 3 for the replay>,<quest flag>,<step>,<value> or UPQE#TAG#...&<0|3>,<quest flag>,<step>,
	 * <target>,<value>: the value kept at the step (from 1) or target (from 51); a new quest flag starts its steps and
	 * targets afresh (the client resets them when it moves the flag on).
	 */
	private static String flag(StandInGameServer server, long characterId, String message, int from) throws JSONException {
		final String[] f = message.substring(message.indexOf('&') + 1).split(",");
		final JSONArray mq = state(server, characterId).getJSONArray(f[0].equals("3") ? "mqr" : "mq");
		if (mq.getInt(0) != Integer.parseInt(f[1])) {
			for (int i = 1; i < mq.length(); i++) {
				mq.put(i, 0);
			}
			mq.put(0, Integer.parseInt(f[1]));
		}
		mq.put(from + Integer.parseInt(f[f.length - 2]), Integer.parseInt(f[f.length - 1]));
		return message.substring(0, message.indexOf('#', 5) + 1) + "0";
	}

	/** UQE#: the story quest's state and its replay's (quest id, steps, targets), and the replay flag. */
	private static String questState(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject quest = state(server, characterId);
		return "UQE#MQ=" + join(quest.getJSONArray("mq")) + "&MQR=" + join(quest.getJSONArray("mqr")) + "&RF="
				+ quest.getInt("rf");
	}

	/** UPCH#CTRLOD#: the active points held (the OD rise rate 1, no recovery time). */
	private static String activePoints(StandInGameServer server, RealtimeServer.Player player) throws JSONException {
		return "UPCH#CTRLOD#" + player.mmoId + "," + player.characterId + "&1.0,"
				+ MoneyCommands.activePoints(server.character(player.characterId)) + ",0";
	}

	/**
	 * The quest cleared by the character: its clear count up (RQC#, and UQCC# to the character's player); its first
	 * clear releases the quests opened by it, the one of them told (floors.json's "told") once the clear is under way
	 * (released).
	 */
	static String cleared(StandInGameServer server, int mmoId, long characterId, long questId) throws JSONException {
		final JSONObject quest = state(server, characterId);
		final JSONObject clears = quest.getJSONObject("clears");
		final int count = clears.optInt(String.valueOf(questId)) + 1;
		clears.put(String.valueOf(questId), count);
		quest.remove("current");
		for (JSONObject floor : count == 1 ? floorData : new ArrayList<JSONObject>()) {
			for (int i = 0; i < floor.getJSONArray("quests").length(); i++) {
				final JSONObject opened = floor.getJSONArray("quests").getJSONObject(i);
				if (opened.optLong("opened_by") == questId && opened.has("told")) {
					quest.put("released", new JSONObject(opened.toString()).put("floor", floor.getString("name")));
				}
			}
		}
		return "+RQC#" + questId + "," + count + "+UQCC#" + mmoId + "&" + questId + "," + count;
	}

	/**
	 * The quest that a clear has released, when there is one (UMQ#QREL#: a title, the quest's name, a second line,
	 * a message), else null. The client's clear resets its release display, so this comes after it: with the
	 * units' stop (UPMM#STOP#) that the clear sends.
	 */
	static String released(StandInGameServer server, long characterId) throws JSONException, IOException {
		final JSONObject released = (JSONObject) state(server, characterId).remove("released");
		if (released == null) {
			return null;
		}
		final Map<String, String> name = server.masterRow("quest_master_names",
				Long.parseLong(server.masterRow("quest_masters", released.getLong("id")).get("quest_name_id")));
		return "UMQ#QREL#0&" + released.getJSONArray("told").getString(0) + "," + DLNetUtil.urlEncode(name.get("ja")) + ","
				+ released.getString("floor") + "," + released.getJSONArray("told").getString(1);
	}

	private static String join(JSONArray values) throws JSONException {
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length(); i++) {
			text.append(i > 0 ? "," : "").append(values.get(i));
		}
		return text.toString();
	}
}
