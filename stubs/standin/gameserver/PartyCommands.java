// Stand-in for the game server's parties (part of StandInGameServer; a game's server is not rebuilt): the players
// a party leader may invite (online, random and rental candidates), their rental settings and the counts of the
// party quests each has joined, answered from the request, the players logged in and what the stand-in holds for
// each character under "party".
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

/**
 * A character's party state ("party"): its rental settings ("rental": the six values UPBS#SET# sends: use flag,
 * message block, 0, reward condition, push setting, push target; server values, 1 for the first choice) and the
 * party quests it has joined ("joined", counted at each quest start, UPAC#SET#). A rental's use flag 1 (everyone)
 * puts a character in the other players' random list; the times its avatar was taken into a quest ("rented", UPBT#SET#).
 */
class PartyCommands {
	/** a new character's rental settings: everyone, messages taken, no condition, no push */
	private static final int[] RENTAL = { 1, 1, 0, 2, 2, 1 };

	private final StandInGameServer server;

	private PartyCommands(StandInGameServer server) {
		this.server = server;
	}

	static void register(StandInGameServer server) {
		final PartyCommands party = new PartyCommands(server);
		server.realtime.on("UPRI#ONLIST#", (player, message) -> party.online(player.characterId));
		server.realtime.on("UPRI#LIST2#", (player, message) -> party.random(player.characterId));
		server.realtime.on("UPRI#LOBBY#", (player, message) -> "UPRI#LOBBY#0");
		server.realtime.on("UPPT#GJC#", (player, message) -> party.joinedCounts(message.substring(message.indexOf('&') + 1)));
		server.realtime.on("UPAC#SET#", (player, message) -> {
			// the quest's start: each member of the party (after '&': quest=leader,,0$member,message,rental...)
			for (String member : message.substring(message.indexOf('=') + 1).split("\\$")) {
				final JSONObject state = party.state(Long.parseLong(member.split(",")[0]));
				state.put("joined", state.optInt("joined") + 1);
			}
			return null;
		});
		// an avatar rented for a quest (DummyPlayerSetAPCommand, at 出撃: after '&' the avatar's character): counted on it
		server.realtime.on("UPBT#SET#", (player, message) -> {
			final JSONObject state = party.state(Long.parseLong(message.substring(message.indexOf('&') + 1)));
			state.put("rented", state.optInt("rented") + 1);
			return "UPBT#SET#0";
		});
		server.realtime.on("UPBS#SET#", (player, message) -> {
			final String[] values = message.substring(message.indexOf('&') + 1).split(",");
			final JSONArray rental = new JSONArray();
			for (String value : values) {
				rental.put(Integer.parseInt(value));
			}
			party.state(player.characterId).put("rental", rental);
			return "UPBS#SET#0";
		});
		server.realtime.on("UPCH#GETBS#", (player, message) -> {
			final JSONArray rental = party.rental(Long.parseLong(message.substring(message.indexOf('&') + 1)));
			return "UPCH#GETBS#0," + rental.getInt(0) + "," + rental.getInt(1) + "," + rental.getInt(2) + "," + rental.getInt(3) + ",0,0";
		});
		// the character's own rental settings, read back at each area login (use, block, reward, push, target)
		server.realtime.atLogin((player, message) -> {
			final JSONArray rental = party.rental(player.characterId);
			return "UBS#" + rental.getInt(0) + "," + rental.getInt(1) + "," + rental.getInt(3) + "," + rental.getInt(4) + ","
					+ rental.getInt(5);
		});
	}

	/** What the stand-in holds for the character's parties, made on first use. */
	JSONObject state(long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (!character.has("party")) {
			character.put("party", new JSONObject());
		}
		return character.getJSONObject("party");
	}

	private JSONArray rental(long characterId) throws JSONException {
		final JSONObject state = state(characterId);
		if (!state.has("rental")) {
			state.put("rental", new JSONArray(Arrays.toString(RENTAL)));
		}
		return state.getJSONArray("rental");
	}

	/** UPRI#ONLIST#: the other characters logged in (OnlineCharaData: base, spirits, rental, friend, guild, points, profile, login). */
	private String online(long characterId) throws JSONException {
		final StringBuilder answer = new StringBuilder("UPRI#ONLIST#0");
		for (RealtimeServer.Player other : server.realtime.online()) {
			final JSONObject character = other.characterId == characterId ? null : server.character(other.characterId);
			if (character == null) {
				continue;
			}
			final JSONArray rental = rental(other.characterId);
			answer.append('&').append(base(character, 1)).append('$').append(spirits(other.characterId, true)).append('$')
					.append(rental.getInt(0)).append(',').append(rental.getInt(1)).append(",0,").append(rental.getInt(3))
					.append("$0$0,0$0$$").append(System.currentTimeMillis());
		}
		return answer.toString();
	}

	/** UPRI#LIST2#: the other characters whose rental is open to everyone (RandomInvitationUserData). */
	private String random(long characterId) throws JSONException {
		final StringBuilder answer = new StringBuilder("UPRI#LIST2#0");
		for (JSONObject character : server.characters()) {
			final long id = character.getLong("id");
			if (id != characterId && rental(id).getInt(0) == 1) {
				answer.append('&').append(base(character, loggedIn(id) ? 1 : 0)).append('$').append(spirits(id, false))
						.append("$1$0$0$0");
			}
		}
		return answer.toString();
	}

	/** UPPT#GJC#: the party quests each asked character has joined. */
	private String joinedCounts(String ids) throws JSONException {
		final StringBuilder counts = new StringBuilder();
		for (String id : ids.split(",")) {
			counts.append(counts.length() > 0 ? "$" : "").append(id).append(',').append(state(Long.parseLong(id)).optInt("joined"));
		}
		return "UPPT#GJC#0&" + counts;
	}

	private boolean loggedIn(long characterId) {
		for (RealtimeServer.Player player : server.realtime.online()) {
			if (player.characterId == characterId) {
				return true;
			}
		}
		return false;
	}

	private static String base(JSONObject character, int loginStatus) throws JSONException {
		return character.getLong("id") + "," + DLNetUtil.urlEncode(character.getString("name")) + ","
				+ character.optInt("hunter_level", 1) + "," + loginStatus;
	}

	/** The slot in front (30 + slot) and the six slots' spirits: level!master (online list) or master!level. */
	private String spirits(long characterId, boolean levelFirst) throws JSONException {
		final StringBuilder text = new StringBuilder().append(server.character(characterId).optInt("equip_spirits", 30));
		for (long id : Spirits.slots(server, characterId)) {
			JSONObject spirit = null;
			try {
				spirit = id == 0 ? null : Spirits.find(server, characterId, id);
			} catch (IOException e) {
				throw new JSONException(e);
			}
			final long master = spirit == null ? 0 : spirit.getLong("spirit");
			final int level = spirit == null ? 0 : spirit.getInt("level");
			text.append(',').append(levelFirst ? level : master).append('!').append(levelFirst ? master : level);
		}
		return text.toString();
	}
}
