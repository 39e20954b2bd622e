// Stand-in for the game server's present box and login bonus (part of StandInGameServer; a game's server is not
// rebuilt): the presents a character holds (MoneyCommands.addPresent), taken one at a time or all together, item
// codes, and the day's login bonus.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/**
 * UPPS#LIST# lists the character's box, UPPS#GET# gives one present (its coins, yen, fellow points; the replies
 * carry the amounts then held) and takes it from the box, UPPS#GET_ALL# all of them. UPPS#SET# takes an item code:
 * data/item_codes.json names each code's presents (a JSON object: code -> list of presents as addPresent takes
 * them); a character redeems a code once. A present's item goes into the bag (ItemCommands.give); one that does
 * not fit stays in the box.
 * The login bonus is login_bonus_data_masters' default (status 3, day 1), a day's rewards its
 * login_bonus_detail_masters row. A character's days are counted from the day after it is made ("login_bonus_date"
 * the last day counted, "login_bonus_days" 1 to LOGIN_BONUS_DAYS, again from 1 after the last): each area login
 * tells them (INVITE#LOGIN#bonus,page,days,flag, flag 0 until the day's bonus is taken: "login_bonus_taken"), and
 * UPLI#GET# gives the day's bonus once (its item into the bag) and the record's login_bonus_count one more.
 */
final class PresentCommands {
	/** a present's validity when it names none: 30 days from when it is put in the box */
	private static final long VALIDITY_MILLIS = 30L * 24 * 60 * 60 * 1000;
	/** InputItemCodeAPCommand's error codes whose message the client shows */
	private static final int WRONG_CODE = 2203;
	private static final int USED_CODE = 2204;
	/** the days of a login bonus (LoginBonusUI's seven) */
	private static final int LOGIN_BONUS_DAYS = 7;
	private static final String LOGIN_BONUS_DATE = "login_bonus_date";
	private static final String LOGIN_BONUS_DAY = "login_bonus_days";
	private static final String LOGIN_BONUS_TAKEN = "login_bonus_taken";

	private PresentCommands() {
	}

	static void register(final StandInGameServer server) {
		server.realtime.on("UPPS#LIST#", (player, message) -> {
			final StringBuilder reply = new StringBuilder("UPPS#LIST#0");
			for (JSONObject present : presents(server.character(player.characterId))) {
				reply.append('&').append(present.getLong("id")).append(',')
						.append(DLNetUtil.urlEncode(present.optString("title"))).append(',')
						.append(DLNetUtil.urlEncode(present.optString("message"))).append(',')
						.append(present.getLong("validity")).append(",0,0");
			}
			return reply.toString();
		});
		server.realtime.on("UPPS#GET#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final long id = Long.parseLong(message.substring(message.indexOf('&') + 1));
			for (JSONObject present : presents(character)) {
				if (present.getLong("id") == id) {
					return "UPPS#GET#0," + give(server, player.characterId, new JSONObject[] { present },
							present.optString("title") + "を受け取りました。");
				}
			}
			return "UPPS#GET#2," + DLNetUtil.urlEncode("このプレゼントは受け取れません。");
		});
		server.realtime.on("UPPS#GET_ALL#", (player, message) -> {
			final JSONObject[] all = presents(server.character(player.characterId));
			return "UPPS#GET_ALL#0," + give(server, player.characterId, all, "プレゼントを" + all.length + "件受け取りました。");
		});
		server.realtime.on("UPPS#SET#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final String code = DLNetUtil.urlDecode(message.substring(message.indexOf('&') + 1));
			final File file = new File(server.dataDir(), "item_codes.json");
			final JSONObject codes = new JSONObject(file.isFile()
					? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}");
			if (!codes.has(code)) {
				return "UPPS#SET#1," + WRONG_CODE + "," + DLNetUtil.urlEncode("アイテムコードが正しくありません。");
			}
			final JSONArray used = character.has("item_codes") ? character.getJSONArray("item_codes") : new JSONArray();
			for (int i = 0; i < used.length(); i++) {
				if (used.getString(i).equals(code)) {
					return "UPPS#SET#1," + USED_CODE + "," + DLNetUtil.urlEncode("このアイテムコードは使用済みです。");
				}
			}
			character.put("item_codes", used.put(code));
			final JSONArray presents = codes.getJSONArray(code);
			for (int i = 0; i < presents.length(); i++) {
				MoneyCommands.addPresent(character, new JSONObject(presents.getJSONObject(i).toString()));
			}
			return "UPPS#SET#0," + DLNetUtil.urlEncode("プレゼントボックスに" + presents.length() + "件のプレゼントを送りました。");
		});
		server.realtime.atLogin((player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final String today = LocalDate.now().toString();
			if (!character.optString(LOGIN_BONUS_DATE, today).equals(today)) {
				character.put(LOGIN_BONUS_DAY, character.optInt(LOGIN_BONUS_DAY) % LOGIN_BONUS_DAYS + 1);
			}
			character.put(LOGIN_BONUS_DATE, today);
			return "INVITE#LOGIN#" + MoneyCommands.master(server, "login_bonus_data_masters", "bonus_id", "status", "3", "days", "1")
					+ ",1," + character.optInt(LOGIN_BONUS_DAY) + "," + (today.equals(character.optString(LOGIN_BONUS_TAKEN)) ? 1 : 0);
		});
		server.realtime.on("UPLI#GET#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final String[] bonus = message.substring(message.indexOf('&') + 1).split(",");
			final String today = LocalDate.now().toString();
			final String[] given = { "0", "0", "0", "0" };
			if (!today.equals(character.optString(LOGIN_BONUS_TAKEN)) && character.optInt(LOGIN_BONUS_DAY) > 0) {
				final String[] columns = { "friend_point", "money", "coin", "item_01_id" };
				for (int i = 0; i < given.length; i++) {
					given[i] = MoneyCommands.master(server, "login_bonus_detail_masters", columns[i], "bonus_id", bonus[0], "days",
							String.valueOf(character.optInt(LOGIN_BONUS_DAY)));
				}
				character.put(MoneyCommands.FELLOW_POINT, character.optLong(MoneyCommands.FELLOW_POINT) + Long.parseLong(given[0]));
				MoneyCommands.addYen(character, Long.parseLong(given[1]));
				MoneyCommands.addCoins(server, player.characterId, Long.parseLong(given[2]));
				if (!given[3].equals("0")) {
					ItemCommands.give(server, player.characterId, Long.parseLong(given[3]), Integer.parseInt(MoneyCommands.master(
							server, "login_bonus_detail_masters", "item_01_num", "bonus_id", bonus[0], "days",
							String.valueOf(character.optInt(LOGIN_BONUS_DAY)))));
				}
				character.put(LOGIN_BONUS_TAKEN, today).put("login_bonus_count", character.optInt("login_bonus_count") + 1);
			}
			return "UPLI#GET#0&" + given[0] + "," + character.optLong(MoneyCommands.FELLOW_POINT) + "," + given[1] + ","
					+ MoneyCommands.yen(character) + "," + given[2] + "," + MoneyCommands.coins(server, player.characterId) + ","
					+ given[3];
		});
	}

	/** The character's presents, each with its validity. */
	private static JSONObject[] presents(JSONObject character) throws JSONException {
		final JSONArray box = character.optJSONArray(MoneyCommands.PRESENTS);
		final JSONObject[] presents = new JSONObject[box == null ? 0 : box.length()];
		for (int i = 0; i < presents.length; i++) {
			presents[i] = box.getJSONObject(i);
			if (!presents[i].has("validity")) {
				presents[i].put("validity", System.currentTimeMillis() + VALIDITY_MILLIS);
			}
		}
		return presents;
	}

	/**
	 * Gives the presents and takes them from the box: "coins,held$yen,held$fellow points,held$message", as
	 * RecvPresentBoxItemAPCommand reads it.
	 */
	private static String give(StandInGameServer server, long characterId, JSONObject[] presents, String message)
			throws JSONException {
		final JSONObject character = server.character(characterId);
		long coins = 0;
		long yen = 0;
		long fellowPoints = 0;
		for (JSONObject present : presents) {
			if (present.has("item_id") && !ItemCommands.give(server, characterId, present.getLong("item_id"), present.optInt("item_num", 1))) {
				continue;
			}
			coins += present.optLong("coins");
			yen += present.optLong("yen");
			fellowPoints += present.optLong(MoneyCommands.FELLOW_POINT);
			final JSONArray box = character.getJSONArray(MoneyCommands.PRESENTS);
			for (int i = 0; i < box.length(); i++) {
				if (box.getJSONObject(i) == present) {
					box.remove(i);
				}
			}
		}
		MoneyCommands.addCoins(server, characterId, coins);
		MoneyCommands.addYen(character, yen);
		character.put(MoneyCommands.FELLOW_POINT, character.optLong(MoneyCommands.FELLOW_POINT) + fellowPoints);
		return coins + "," + MoneyCommands.coins(server, characterId) + "$" + yen + "," + MoneyCommands.yen(character) + "$"
				+ fellowPoints + "," + character.optLong(MoneyCommands.FELLOW_POINT) + "$" + DLNetUtil.urlEncode(message);
	}
}
