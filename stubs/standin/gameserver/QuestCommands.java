// Stand-in for the game server's quests (part of StandInGameServer; a game's server is not rebuilt): the quest
// list, the story quest's state and the active points a quest costs, answered from the request, the master rows
// and what the stand-in holds for each character under "quest".
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The small world's quest floor (28) lists the first hunt quest and the story quest, and the next hunt quest once
 * the first is cleared. A character's quest state ("quest"): the clear count of each quest ("clears"), the quests
 * started ("plays", told at each area login: UQN#) and the one being played ("current"), the story quest's state ("mq": quest id, 50 steps, 10 targets; "mqr" the replay's) and the replay
 * flag ("rf").
 */
class QuestCommands {
	static final long FLOOR = 28;
	static final long FIRST_QUEST = 270100010300L;
	static final long NEXT_QUEST = 270100010400L;
	static final long STORY_QUEST = 270100010100L;

	private final StandInGameServer server;

	private QuestCommands(StandInGameServer server) {
		this.server = server;
	}

	static void register(StandInGameServer server) {
		final QuestCommands quests = new QuestCommands(server);
		server.realtime.on("UMQ#FGET#", (player, message) -> quests.floors(player.characterId));
		server.realtime.on("UQE#GET#", (player, message) -> quests.questState(player.characterId));
		server.realtime.atLogin((player, message) -> "UQN#" + quests.state(player.characterId).getInt("plays"));
		server.realtime.on("UMQ#START#", (player, message) -> {
			final JSONObject quest = quests.state(player.characterId);
			quest.put("current", Long.parseLong(message.substring(message.indexOf('&') + 1))).put("plays", quest.getInt("plays") + 1);
			return null;
		});
		server.realtime.on("UPCH#CNSMAP#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final int cost = Integer.parseInt(message.substring(message.indexOf('&') + 1));
			MoneyCommands.useActivePoints(character, Math.min(cost, MoneyCommands.activePoints(character)));
			return quests.activePoints(player);
		});
	}

	/** What the stand-in holds for the character's quests, made on first use. */
	JSONObject state(long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (!character.has("quest")) {
			final JSONArray mq = new JSONArray();
			for (int i = 0; i < 61; i++) {
				mq.put(0);
			}
			character.put("quest", new JSONObject().put("clears", new JSONObject()).put("plays", 0)
					.put("mq", mq).put("mqr", new JSONArray(mq.toString())).put("rf", 0));
		}
		return character.getJSONObject("quest");
	}

	/** UMQ#FGET#: the guild quest id (none), the floors, no RQ flags, the clear counts. */
	private String floors(long characterId) throws JSONException {
		final JSONObject clears = state(characterId).getJSONObject("clears");
		final StringBuilder quests = new StringBuilder().append(FIRST_QUEST).append('!').append(STORY_QUEST);
		if (clears.optInt(String.valueOf(FIRST_QUEST)) > 0) {
			quests.append('!').append(NEXT_QUEST);
		}
		final StringBuilder counts = new StringBuilder();
		for (java.util.Iterator<String> ids = clears.keys(); ids.hasNext();) {
			final String id = ids.next();
			counts.append(counts.length() > 0 ? "&" : "").append(id).append(',').append(clears.getInt(id));
		}
		return "UMQ#FGET#&" + FLOOR + "!" + DLNetUtil.urlEncode("Floor 1") + "!" + DLNetUtil.urlEncode("The Ruins")
				+ "!1!" + DLNetUtil.urlEncode("Clear") + "!" + DLNetUtil.urlEncode("No one down") + "!"
				+ DLNetUtil.urlEncode("In time") + "!1," + quests + "+UMQ#RQF#+RQC#" + counts;
	}

	/** UQE#: the story quest's state and its replay's (quest id, steps, targets), and the replay flag. */
	private String questState(long characterId) throws JSONException {
		final JSONObject quest = state(characterId);
		return "UQE#MQ=" + join(quest.getJSONArray("mq")) + "&MQR=" + join(quest.getJSONArray("mqr")) + "&RF="
				+ quest.getInt("rf");
	}

	/** UPCH#CTRLOD#: the active points held (the OD rise rate 1, no recovery time). */
	private String activePoints(RealtimeServer.Player player) throws JSONException {
		return "UPCH#CTRLOD#" + player.mmoId + "," + player.characterId + "&1.0,"
				+ MoneyCommands.activePoints(server.character(player.characterId)) + ",0";
	}

	private static String join(JSONArray values) throws JSONException {
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length(); i++) {
			text.append(i > 0 ? "," : "").append(values.get(i));
		}
		return text.toString();
	}
}
