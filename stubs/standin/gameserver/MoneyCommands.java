// Stand-in for the game server's money (part of StandInGameServer; a game's server is not rebuilt): the yen,
// coins, active points and fellow points held per user and character, and how the client is told of them.
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A character keeps its yen ("yen"), active points ("active_points") and fellow points ("fellow_point", the
 * record's field); coins ("coins") are its user's, as the client registers a purchase for the user. The area login
 * tells them: yen and fellow points in the character record, then UCO# the coins and UPCH#CTRLOD# the active
 * points. The present box ("presents") holds what a character is given until it takes it. The other parts change them through the methods below (under the server's lock, as their commands run);
 * a command whose reply carries the new amount needs no more, else tell() sends the amounts again.
 */
final class MoneyCommands {
	static final String YEN = "yen";
	static final String COINS = "coins";
	static final String ACTIVE_POINTS = "active_points";
	static final String FELLOW_POINT = "fellow_point";
	static final String PRESENTS = "presents";
	/** a new character's active points: the client's maximum for a level without a player level row */
	static final int ACTIVE_POINTS_START = 5;

	private MoneyCommands() {
	}

	static void register(final StandInGameServer server) {
		server.realtime.atLogin(characterId -> {
			try {
				return told(server, characterId);
			} catch (JSONException e) {
				return null;
			}
		});
	}

	/** The character's yen. */
	static long yen(JSONObject character) {
		return character.optLong(YEN);
	}

	/** Adds amount (less than 0: takes) to the character's yen; false, and nothing taken, when it has too little. */
	static boolean addYen(JSONObject character, long amount) throws JSONException {
		return add(character, YEN, amount, 0);
	}

	/** The coins of the character's user. */
	static long coins(StandInGameServer server, long characterId) throws JSONException {
		return server.user(server.ownerOf(characterId)).optLong(COINS);
	}

	/** Adds amount (less than 0: takes) to the coins of the character's user; false, and nothing taken, when short. */
	static boolean addCoins(StandInGameServer server, long characterId, long amount) throws JSONException {
		return add(server.user(server.ownerOf(characterId)), COINS, amount, 0);
	}

	/** The character's active points. */
	static int activePoints(JSONObject character) {
		return character.optInt(ACTIVE_POINTS, ACTIVE_POINTS_START);
	}

	/** Takes points from the character's active points; false, and nothing taken, when it has too few. */
	static boolean useActivePoints(JSONObject character, int points) throws JSONException {
		return add(character, ACTIVE_POINTS, -points, ACTIVE_POINTS_START);
	}

	/**
	 * Puts a present in the character's box: a JSONObject with its "title" and "message" and what it gives, any of
	 * "coins", "yen", "fellow_point", "item_id" with "item_num" (an item master id and how many). It gets its "id".
	 */
	static void addPresent(JSONObject character, JSONObject present) throws JSONException {
		final JSONArray presents = character.optJSONArray(PRESENTS);
		character.put(PRESENTS, presents == null ? new JSONArray() : presents);
		character.put("present_count", character.optLong("present_count") + 1);
		character.getJSONArray(PRESENTS).put(present.put("id", character.getLong("present_count")));
	}

	/** Sends the character's player its yen, coins and active points (MONEY#, UCO#, UPCH#CTRLOD#), when logged in. */
	static void tell(StandInGameServer server, long characterId) throws JSONException {
		for (RealtimeServer.Player player : server.realtime.online()) {
			if (player.characterId == characterId) {
				server.realtime.tell(characterId, "MONEY#" + player.mmoId + "," + yen(server.character(characterId))
						+ "+" + told(server, characterId));
			}
		}
	}

	/** UCO# the coins and UPCH#CTRLOD# the active points (the OD coefficient 1, no recovery running). */
	private static String told(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (character == null) {
			return null;
		}
		return "UCO#" + coins(server, characterId) + "+UPCH#CTRLOD#0," + characterId + "&1.0," + activePoints(character)
				+ ",0";
	}

	private static boolean add(JSONObject holder, String key, long amount, long start) throws JSONException {
		final long now = holder.optLong(key, start);
		if (now + amount < 0) {
			return false;
		}
		holder.put(key, now + amount);
		return true;
	}
}
