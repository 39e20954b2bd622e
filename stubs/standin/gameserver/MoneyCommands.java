// Stand-in for the game server's money (part of StandInGameServer; a game's server is not rebuilt): the yen,
// coins, active points and fellow points held per user and character, and how the client is told of them.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A character keeps its yen ("yen"), active points ("active_points") and fellow points ("fellow_point", the
 * record's field); coins ("coins") are its user's, as the client registers a purchase for the user. The area login
 * tells them: yen, fellow points and extended capacity in the character record, then UCO# the coins and
 * UPCH#CTRLOD# the active points. The present box ("presents") holds what a character
 * is given until it takes it. The other parts change them through the methods below (under the server's lock, as
 * their commands run); a command whose reply carries the new amount needs no more, else tell() sends the amounts
 * again. Capacity for coins: UPCH#EXI# (the bag), UPCH#EXSP# (spirits) add the system_masters step for the coin_masters
 * price, UPCH#EXW2# raises the warehouse rank for the next warehouse_masters rank's cost_coin; short of coins, the
 * codes for which the client offers to buy coins (320 warehouse, 340 bag, 350 spirits).
 */
final class MoneyCommands {
	static final String YEN = "yen";
	static final String COINS = "coins";
	static final String ACTIVE_POINTS = "active_points";
	static final String FELLOW_POINT = "fellow_point";
	static final String PRESENTS = "presents";
	/** the warehouse's rank (ItemCommands tells it, UWH#; 1 when none kept) */
	static final String WAREHOUSE_RANK = "warehouse_rank";
	private static final String COINS_SHORT = "コインが足りません。";
	private static final long[] YEN_OFFERS = { 10, 50, 100 };
	/** a new character's active points: the client's maximum for a level without a player level row */
	static final int ACTIVE_POINTS_START = 5;

	private MoneyCommands() {
	}

	static void register(final StandInGameServer server) {
		server.realtime.atLogin((player, message) -> told(server, player.characterId));
		expansion(server, "UPCH#EXI#", "count_extened_bag_item", 340, "bag_item_extend_num", "expansion_bag_item");
		expansion(server, "UPCH#EXSP#", "count_extened_held_spirit", 350, "held_spirit_extend_num", "expansion_held_spirit");
		registerExchanges(server);
		server.realtime.on("UPCH#EXW2#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final int rank = character.optInt(WAREHOUSE_RANK, 1);
			final String cost = master(server, "warehouse_masters", "cost_coin", "warehouse_rank", String.valueOf(rank + 1));
			if (cost == null || !addCoins(server, player.characterId, -Long.parseLong(cost))) {
				return "UPCH#EXW2#1," + (cost == null ? "321," + DLNetUtil.urlEncode("倉庫枠は上限です。")
						: "320," + DLNetUtil.urlEncode(COINS_SHORT)) + "," + rank;
			}
			character.put(WAREHOUSE_RANK, rank + 1);
			return "UPCH#EXW2#0," + coins(server, player.characterId) + "," + (rank + 1);
		});
	}

	/**
	 * Yen and active points for coins: UPMC#LIST# offers YEN_OFFERS coins at system_masters'
	 * conversion_ratio_to_yen_from_coin yen each, UPMC#BUY# (type, coins) buys at that ratio; UPCH#RECAP# fills the
	 * active points to the level's exp_pc_master active_point (5 without a row) for coin_masters'
	 * active_point<N>_recover_by_coin a point.
	 */
	private static void registerExchanges(final StandInGameServer server) {
		server.realtime.on("UPMC#LIST#", (player, message) -> {
			final long ratio = Long.parseLong(master(server, "system_masters", "data", "use", "conversion_ratio_to_yen_from_coin"));
			final StringBuilder offers = new StringBuilder();
			for (long coins : YEN_OFFERS) {
				offers.append(offers.length() == 0 ? "" : "$").append(coins).append(',').append(coins * ratio);
			}
			return "UPMC#LIST#0&" + offers;
		});
		server.realtime.on("UPMC#BUY#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final long coins = Long.parseLong(message.substring(message.lastIndexOf(',') + 1));
			final long yen = coins * Long.parseLong(master(server, "system_masters", "data", "use", "conversion_ratio_to_yen_from_coin"));
			if (!addCoins(server, player.characterId, -coins)) {
				return "UPMC#BUY#1&0&" + DLNetUtil.urlEncode(COINS_SHORT);
			}
			addYen(character, yen);
			return "UPMC#BUY#0&" + coins + "," + coins(server, player.characterId) + "," + yen + "," + yen(character);
		});
		server.realtime.on("UPCH#RECAP#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final String max = master(server, "exp_pc_master", "active_point", "hunter_level", character.optString("hunter_level"));
			final int points = (max == null ? ACTIVE_POINTS_START : Integer.parseInt(max)) - activePoints(character);
			final String price = master(server, "coin_masters", "data", "use", "active_point" + points + "_recover_by_coin");
			final long coins = price == null ? 0 : Long.parseLong(price) * points;
			if (points <= 0 || price == null || !addCoins(server, player.characterId, -coins)) {
				return "UPCH#RECAP#1&0";
			}
			character.put(ACTIVE_POINTS, activePoints(character) + points);
			return "UPCH#RECAP#0," + coins + "," + coins(server, player.characterId);
		});
	}

	/** A capacity bought with coins: the character's key raised by the system_masters step for the coin_masters price. */
	private static void expansion(final StandInGameServer server, final String head, final String key, final int shortCode,
			final String step, final String price) {
		server.realtime.on(head, (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			if (!addCoins(server, player.characterId, -Long.parseLong(master(server, "coin_masters", "data", "use", price)))) {
				return head + "1," + shortCode + "," + DLNetUtil.urlEncode(COINS_SHORT) + "," + character.optInt(key);
			}
			character.put(key, character.optInt(key) + Integer.parseInt(master(server, "system_masters", "data", "use", step)));
			return head + "0," + coins(server, player.characterId) + "," + character.getInt(key);
		});
	}

	/**
	 * A master table's column in the first row whose columns hold the values given in pairs (column, value, ...),
	 * e.g. coin_masters' data where use is expansion_bag_item; null when no row has them.
	 */
	static String master(StandInGameServer server, String table, String column, String... where) {
		rows: for (Map<String, String> row : server.masterRows(table)) {
			for (int i = 0; i < where.length; i += 2) {
				if (!where[i + 1].equals(row.get(where[i]))) {
					continue rows;
				}
			}
			return row.get(column);
		}
		return null;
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
