// Stand-in for the game server's spirits (part of StandInGameServer; a game's server is not rebuilt): the spirits
// each character holds, sent as the USP records that UserSpiritBuilder reads, and its spirit slots; the tutorials'
// achievements a character holds.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Kept in the character's fields: "spirits" (one object a spirit, its fields named as FIELDS; a missing one is 0),
 * "spirit_slots" (the user spirit ids of slots 1-6, 0 for none) and "equip_spirits" (30 + the index of the slot in
 * front). A character that has none holds the small world's starting spirit; the first spirit is in slot 1. The spirits of
 * data/users.json name their master ("spirit") and what differs from a new one of it.
 */
class Spirits {
	/** the small world's first spirit (soulspirits_masters), each new character's */
	static final long STARTING_SPIRIT = 400000000001L;
	private static final String NO_DATE = "1/1/2000_00:00:00";
	private static final long FIRST_ID = 1001;
	/** the coins a spirit slot costs, and the days it stays open */
	private static final int SLOT_COINS = 100;
	/** DLAPCommandErrorCode.InconsistencyError: the client reloads its spirits */
	private static final int INCONSISTENCY = 49;
	private static final int SLOT_DAYS = 30;
	/** the release trade of the DELETE_SPIRIT_TRADE page: a chain stone for points */
	private static final long TRADE = 401;
	private static final long TRADE_ITEM = 101322101251L;
	private static final long TRADE_POINTS = 50;
	/** the character's key of the tutorials' achievements */
	static final String TUTORIALS = "tutorials";
	/** a USP record's fields, in the order UserSpiritBuilder reads them */
	static final String[] FIELDS = fields();

	private static String[] fields() {
		final List<String> f = new ArrayList<String>(Arrays.asList("id", "user", "user_character", "spirit", "spirit_state",
				"level", "exp", "trans_count", "skill_point", "skill_point_total", "now_healthpoint", "max_healthpoint",
				"now_magicpoint", "max_magicpoint", "dead_check", "basic_healthpoint", "basic_magicpoint", "strength",
				"dexterity", "constitution", "intelligence", "wisdom", "charisma"));
		for (String resist : "physical,magic,fire,ice,lightning,mind,poison,healing,body,divine,chaos,light,dark,nature,science".split(",")) {
			f.add("resist_" + resist);
		}
		for (String kind : new String[] { "passive_skill_", "active_skill_" }) {
			for (String part : new String[] { "id_0", "rank_0", "level_0" }) {
				for (int i = 0; i < (kind.startsWith("passive") ? 3 : 5); i++) {
					f.add(kind + part + i);
				}
			}
		}
		f.addAll(Arrays.asList("group_skill_id", "group_skill_rank", "fusion_line", "fusion_type", "fusion_spirits_00",
				"fusion_spirits_01", "fusion_spirits_02", "fusion_end_00", "fusion_end_01", "fusion_end_02"));
		for (int i = 0; i < 10; i++) {
			f.add("expansion_0" + i);
		}
		f.addAll(Arrays.asList("bonus_success_rate", "bonus_exp_rate", "bonus_sp_rate", "bonus_combo_rate", "trans_point",
				"trans_gauge", "bonus_trans_rate", "min_damage", "max_damage", "basic_attack", "soul_ratio"));
		return f.toArray(new String[0]);
	}

	static void register(StandInGameServer server) throws IOException {
		try {
			// the spirits of data/users.json: each a new one of its master, with the fields it gives
			for (JSONObject character : server.characters()) {
				final JSONArray given = character.optJSONArray("spirits");
				for (int i = 0; given != null && i < given.length(); i++) {
					final JSONObject spirit = make(server, character.getLong("id"), given.getJSONObject(i).getLong("spirit"));
					for (Iterator<String> keys = given.getJSONObject(i).keys(); keys.hasNext();) {
						final String key = keys.next();
						spirit.put(key, given.getJSONObject(i).get(key));
					}
					given.put(i, spirit);
				}
			}
		} catch (JSONException e) {
			throw new IOException("users.json spirits: " + e.getMessage(), e);
		}
		// UpdateSpiritsAPCommand: USP#<mmoId>,<characterId>
		server.realtime.on("USP#", (player, message) -> "USP#" + records(server, player.characterId));
		// ChangeSpiritApCommand: the spirit set into a slot (0-based; -1 empties it), off any other slot; its max HP
		server.realtime.on("UPCH#CHSP#", (player, message) -> {
			final long[] a = args(message);
			final JSONArray slots = server.character(player.characterId).getJSONArray("spirit_slots");
			for (int i = 0; i < slots.length(); i++) {
				slots.put(i, slots.getLong(i) == a[1] ? 0 : slots.getLong(i));
			}
			slots.put((int) a[0], Math.max(a[1], 0));
			final JSONObject spirit = find(server, player.characterId, a[1]);
			return "UPCH#CHSP#0" + (spirit != null ? "," + spirit.getLong("max_healthpoint") : "");
		});
		// SpiritLockAPCommand: <spirit>,<1 locked|0> (a spirit's lock is its expansion_09)
		server.realtime.on("UPSP#LOCK#", (player, message) -> {
			final long[] a = args(message);
			find(server, player.characterId, a[0]).put("expansion_09", a[1]);
			return "UPSP#LOCK#0";
		});
		// SwapSpiritSlotAPCommand: <code>,<spirit>$<code>,<spirit> (code 30 + the slot's index); the front follows
		// its spirit
		server.realtime.on("UPCH#CHSL#", (player, message) -> {
			final long[] a = args(message);
			final JSONObject character = server.character(player.characterId);
			final JSONArray slots = character.getJSONArray("spirit_slots");
			final int src = (int) a[0] - 30, dst = (int) a[2] - 30, front = character.getInt("equip_spirits") - 30;
			final long moved = slots.getLong(src);
			slots.put(src, slots.getLong(dst)).put(dst, moved);
			character.put("equip_spirits", 30 + (front == src ? dst : front == dst ? src : front));
			return "UPCH#CHSL#0";
		});
		// CheckSpiritSlotAddAPCommand, AddSpiritSlotAPCommand: slots 4-6 are added for coins, each open while its
		// spiritRestTimeN (the record's field) holds when it ends
		server.realtime.on("UPCH#CHKSP#", (player, message) -> addableSlot(server.character(player.characterId)) == 0
				? "UPCH#CHKSP#2,0" : "UPCH#CHKSP#0," + SLOT_COINS + "," + MoneyCommands.coins(server, player.characterId)
						+ "," + DLNetUtil.urlEncode(SLOT_COINS + "コインで憑神スロットを1つ追加します。$よろしいですか？"));
		server.realtime.on("UPCH#ADDSP#", (player, message) -> {
			final JSONObject character = server.character(player.characterId);
			final int slot = addableSlot(character);
			if (slot == 0 || !MoneyCommands.addCoins(server, player.characterId, -SLOT_COINS)) {
				return "UPCH#ADDSP#1,0";
			}
			final long end = System.currentTimeMillis() / 1000 + SLOT_DAYS * 86400L;
			character.put("spiritRestTime" + slot, end);
			MoneyCommands.tell(server, player.characterId);
			return "UPCH#ADDSP#0," + slot + "," + end;
		});
		// SpiritSkillUpAPCommand: <spirit>,<skill index>,<1 free>,<rank now>; the next rank's skill points
		// (skill_point_masters of the spirit's rarity key), what the spirit lacks paid in coins
		server.realtime.on("UPSP#SKUP#", (player, message) -> {
			final long[] a = args(message);
			final JSONObject spirit = find(server, player.characterId, a[0]);
			final String rank = "active_skill_rank_0" + a[1];
			if (spirit == null || a[1] > 4 || spirit.optLong(rank) != a[3]) {
				return "UPSP#SKUP#1&" + INCONSISTENCY;
			}
			final long cost = a[2] == 1 ? 0 : skillPoints(server, spirit, (int) a[3] + 1);
			final long lacking = cost - spirit.optLong("skill_point");
			final long ratio = Long.parseLong(server.masterRow("system_masters", "use",
					"conversion_ratio_to_skillpoint_from_coin").get("data"));
			if (lacking > 0 && !MoneyCommands.addCoins(server, player.characterId, -((lacking + ratio - 1) / ratio))) {
				return "UPSP#SKUP#1&1";
			}
			spirit.put("skill_point", Math.max(0, -lacking)).put(rank, a[3] + 1);
			if (lacking > 0) {
				MoneyCommands.tell(server, player.characterId);
			}
			return "UPSP#SKUP#0";
		});
		// SpiritReincarnationAPCommand: <1 yes|0 no>,<spirit>; yes turns it into its master's trans_id (level 1,
		// gauge 0): an offered reincarnation for nothing, else an evolution for its spirit_evolve_cost_masters
		// spirits (the first standby ones) and its quality row's yen; the answer: yen taken, the spirit, the spirits
		// taken
		server.realtime.on("UPSP#TRANS#", (player, message) -> {
			final long[] a = args(message);
			final JSONObject character = server.character(player.characterId);
			final JSONObject spirit = find(server, player.characterId, a[1]);
			final Map<String, String> master = server.masterRow("soulspirits_masters", spirit.getLong("spirit"));
			final boolean offered = spirit.optBoolean("reincarnation");
			spirit.remove("reincarnation");
			if (a[0] == 0) {
				return "UPSP#TRANS#0";
			}
			final List<Long> taken = new ArrayList<Long>();
			long yen = 0;
			if (!offered) {
				final Map<String, String> evolve = server.masterRow("spirit_evolve_masters", "evolve_id",
						master.get("trans_id"));
				for (Map<String, String> cost : rows(server, "spirit_evolve_cost_masters", "evolve_cost_id", evolve.get("evolve_cost_id"))) {
					for (int n = 0; n < Integer.parseInt(cost.get("entity_count")); n++) {
						taken.add(standby(server, player.characterId, Long.parseLong(cost.get("entity_master_id")), taken));
					}
				}
				final Map<String, String> quality = server.masterRow("quality_variable_for_skill_point_grant_masters",
						"rarity", Integer.parseInt(master.get("rarity")) * 2 + Integer.parseInt(master.get("expansion_06")));
				yen = quality == null ? 0 : Long.parseLong(quality.get("evolution_cost"));
				if (taken.contains(0L) || !MoneyCommands.addYen(character, -yen)) {
					return "UPSP#TRANS#1&1";
				}
				remove(server, player.characterId, taken);
			}
			transform(server, player.characterId, spirit);
			return "UPSP#TRANS#0&" + yen + "&" + record(spirit) + "&" + (taken.isEmpty() ? "0" : join(taken));
		});
		// CheckDeleteSpiritAPCommand, DeleteSpiritAPCommand: <spirit>,...; the points of their masters
		// (spirit_delete_point) and the character's total after the release (spiritDeletePoint, the record's field)
		server.realtime.on("UPSP#DELCHK#", (player, message) -> "UPSP#DELCHK#0&" + deletePoints(server, player.characterId,
				args(message), false));
		server.realtime.on("UPSP#DEL#", (player, message) -> "UPSP#DEL#0&" + deletePoints(server, player.characterId,
				args(message), true));
		// GetDeleteTradeItemAPCommand (the trade page's button): <trade>,<count>; the trade's item for its points
		server.realtime.on("UPSP#TRADEI#", (player, message) -> {
			final long[] a = args(message);
			final JSONObject character = server.character(player.characterId);
			final long points = character.optLong("spiritDeletePoint") - TRADE_POINTS * a[1];
			if (a[0] != TRADE || points < 0 || !ItemCommands.give(server, player.characterId, TRADE_ITEM, (int) a[1])) {
				return "UPSP#TRADEI#1,1";
			}
			character.put("spiritDeletePoint", points);
			return "UPSP#TRADEI#0&" + points;
		});
		// the DELETE_SPIRIT_TRADE page: the trade
		server.page("/spirit/delete_trade.php", fields -> StandInGameServer.html("Spirit release trade", "",
				"Chain stone for " + TRADE_POINTS + " points", "JsObj.soulDeleteCallRegist(" + TRADE + ",1)"));
		// SpiritGrantAPCommand (the synthesis tutorial): <spirit master>,<count>; that many new spirits of it
		server.realtime.on("UPSP#GSP#", (player, message) -> {
			final long[] a = args(message);
			final StringBuilder reply = new StringBuilder("UPSP#GSP#0");
			for (int i = 0; i < a[1]; i++) {
				reply.append('&').append(record(add(server, player.characterId, a[0])));
			}
			return reply.toString();
		});
		// the tutorials' achievements (TutorialAchievement's order; 0 not yet, 1 done), told at each area login to a
		// character that holds them ("tutorials"), which lets the tutorials start; SetTutorialAchievementAPCommand: <step>
		server.realtime.atLogin((player, message) -> {
			final JSONArray tutorials = server.character(player.characterId).optJSONArray(TUTORIALS);
			return tutorials == null ? null : "UPTUAC#GET#0&" + tutorials.join(",");
		});
		server.realtime.on("UPTUAC#SET#", (player, message) -> {
			final int step = (int) args(message)[0];
			server.character(player.characterId).getJSONArray(TUTORIALS).put(step, 1);
			return "UPTUAC#SET#0&" + step;
		});
	}

	/** The first of slots 4-6 that is not open (its spiritRestTimeN 0), or 0. */
	private static int addableSlot(JSONObject character) {
		for (int slot = 4; slot <= 6; slot++) {
			if (character.optLong("spiritRestTime" + slot) == 0) {
				return slot;
			}
		}
		return 0;
	}

	/** The skill points of a skill rank for the spirit (skill_point_masters: its master's rarity * 2 + rarity plus). */
	private static long skillPoints(StandInGameServer server, JSONObject spirit, int rank) throws JSONException {
		final Map<String, String> master = server.masterRow("soulspirits_masters", spirit.getLong("spirit"));
		final int key = Integer.parseInt(master.get("rarity")) * 2 + Integer.parseInt(master.get("expansion_06"));
		for (Map<String, String> row : rows(server, "skill_point_masters", "rarity", String.valueOf(key))) {
			if (Integer.parseInt(row.get("skill_level")) == rank) {
				return Long.parseLong(row.get("skill_point"));
			}
		}
		return 0;
	}

	/** A master table's rows whose column holds the value. */
	static List<Map<String, String>> rows(StandInGameServer server, String table, String column, String value) {
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : server.masterRows(table)) {
			if (value.equals(row.get(column))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * The first standby spirit of that master (in no slot, not locked, not taken yet), 0 when there is none.
	 */
	private static long standby(StandInGameServer server, long characterId, long spiritMasterId, List<Long> taken)
			throws JSONException, IOException {
		final JSONArray spirits = spirits(server, characterId);
		final String slots = server.character(characterId).getJSONArray("spirit_slots").toString();
		for (int i = 0; i < spirits.length(); i++) {
			final JSONObject spirit = spirits.getJSONObject(i);
			final long id = spirit.getLong("id");
			if (spirit.getLong("spirit") == spiritMasterId && spirit.optLong("expansion_09") == 0 && !taken.contains(id)
					&& !slots.matches(".*\\b" + id + "\\b.*")) {
				return id;
			}
		}
		return 0;
	}

	/** The spirit turned into its master's trans_id: a new one of that master at level 1, its id and lock kept. */
	static void transform(StandInGameServer server, long characterId, JSONObject spirit) throws JSONException, IOException {
		final long next = Long.parseLong(server.masterRow("soulspirits_masters", spirit.getLong("spirit")).get("trans_id"));
		final JSONObject changed = make(server, characterId, next);
		for (Iterator<String> keys = changed.keys(); keys.hasNext();) {
			final String key = keys.next();
			if (!key.equals("id") && !key.startsWith("expansion")) {
				spirit.put(key, changed.get(key));
			}
		}
		spirit.put("trans_count", spirit.optLong("trans_count") + 1).put("exp", 0).put("trans_gauge", 0);
	}

	/** Takes the spirits from the character and from its slots. */
	static void remove(StandInGameServer server, long characterId, List<Long> ids) throws JSONException, IOException {
		final JSONArray spirits = spirits(server, characterId);
		for (int i = spirits.length() - 1; i >= 0; i--) {
			if (ids.contains(spirits.getJSONObject(i).getLong("id"))) {
				spirits.remove(i);
			}
		}
		final JSONArray slots = server.character(characterId).getJSONArray("spirit_slots");
		for (int i = 0; i < slots.length(); i++) {
			slots.put(i, ids.contains(slots.getLong(i)) ? 0 : slots.getLong(i));
		}
	}

	/** "<points>,<total>": the release points of the spirits and the character's total with them (kept when released). */
	private static String deletePoints(StandInGameServer server, long characterId, long[] ids, boolean release)
			throws JSONException, IOException {
		long points = 0;
		final List<Long> released = new ArrayList<Long>();
		for (long id : ids) {
			final JSONObject spirit = find(server, characterId, id);
			points += Long.parseLong(server.masterRow("soulspirits_masters", spirit.getLong("spirit")).get("spirit_delete_point"));
			released.add(id);
		}
		final JSONObject character = server.character(characterId);
		final long total = character.optLong("spiritDeletePoint") + points;
		if (release) {
			remove(server, characterId, released);
			character.put("spiritDeletePoint", total);
		}
		return points + "," + total;
	}

	static String join(List<Long> ids) {
		final StringBuilder joined = new StringBuilder();
		for (Long id : ids) {
			joined.append(joined.length() > 0 ? "," : "").append(id);
		}
		return joined.toString();
	}

	/** A request's values after its "<mmoId>,<characterId>&" as numbers (separated by ',', '&' or '$'). */
	static long[] args(String message) {
		final String[] values = message.substring(message.indexOf('&') + 1).split("[,&$]");
		final long[] numbers = new long[values.length];
		for (int i = 0; i < values.length; i++) {
			numbers[i] = Long.parseLong(values[i].trim());
		}
		return numbers;
	}

	/** The character's spirits, joined by '&' (USP#), or null when no user has the character. */
	static String records(StandInGameServer server, long characterId) {
		try {
			if (server.character(characterId) == null) {
				return null;
			}
			final StringBuilder records = new StringBuilder();
			final JSONArray spirits = spirits(server, characterId);
			for (int i = 0; i < spirits.length(); i++) {
				records.append(i > 0 ? "&" : "").append(record(spirits.getJSONObject(i)));
			}
			return records.toString();
		} catch (JSONException | IOException e) {
			return null;
		}
	}

	/** The user spirit ids in the character's slots 1-6 (0: none). */
	static long[] slots(StandInGameServer server, long characterId) throws JSONException {
		try {
			spirits(server, characterId);
		} catch (IOException e) {
			throw new JSONException(e);
		}
		final JSONArray slots = server.character(characterId).getJSONArray("spirit_slots");
		final long[] ids = new long[6];
		for (int i = 0; i < ids.length && i < slots.length(); i++) {
			ids[i] = slots.getLong(i);
		}
		return ids;
	}

	/** Gives the character a new spirit of that master (level 1) and returns it. */
	static JSONObject add(StandInGameServer server, long characterId, long spiritMasterId) throws JSONException, IOException {
		final JSONObject spirit = make(server, characterId, spiritMasterId);
		spirits(server, characterId).put(spirit);
		return spirit;
	}

	/** The character's spirits; a character without any gets the starting spirit; without slots, the first is in slot 1, in front. */
	static JSONArray spirits(StandInGameServer server, long characterId) throws JSONException, IOException {
		final JSONObject character = server.character(characterId);
		if (!character.has("spirits")) {
			character.put("spirits", new JSONArray().put(make(server, characterId, STARTING_SPIRIT)));
		}
		if (!character.has("spirit_slots")) {
			final long first = character.getJSONArray("spirits").getJSONObject(0).getLong("id");
			character.put("spirit_slots", new JSONArray(Arrays.asList(first, 0L, 0L, 0L, 0L, 0L)));
		}
		if (!character.has("equip_spirits")) {
			character.put("equip_spirits", 30);
		}
		return character.getJSONArray("spirits");
	}

	/** A spirit of the character by its user spirit id, or null. */
	static JSONObject find(StandInGameServer server, long characterId, long id) throws JSONException, IOException {
		final JSONArray spirits = spirits(server, characterId);
		for (int i = 0; i < spirits.length(); i++) {
			if (spirits.getJSONObject(i).getLong("id") == id) {
				return spirits.getJSONObject(i);
			}
		}
		return null;
	}

	/** A new spirit of the master at level 1: the master row's base values, skills and resists, full HP and MP. */
	static JSONObject make(StandInGameServer server, long characterId, long spiritMasterId)
			throws JSONException, IOException {
		final Map<String, String> master = server.masterRow("soulspirits_masters", spiritMasterId);
		if (master == null) {
			throw new JSONException("no soulspirits_masters row " + spiritMasterId);
		}
		final JSONObject spirit = new JSONObject();
		for (String field : FIELDS) {
			if (master.containsKey(field) && !field.equals("id") && !field.startsWith("expansion")) {
				spirit.put(field, Long.parseLong(master.get(field)));
			}
		}
		return spirit.put("id", nextId(server)).put("user", server.ownerOf(characterId)).put("user_character", characterId)
				.put("spirit", spiritMasterId).put("level", 1)
				.put("now_healthpoint", spirit.getLong("basic_healthpoint")).put("max_healthpoint", spirit.getLong("basic_healthpoint"))
				.put("now_magicpoint", spirit.getLong("basic_magicpoint")).put("max_magicpoint", spirit.getLong("basic_magicpoint"));
	}

	/** One past the highest user spirit id held by any character. */
	private static long nextId(StandInGameServer server) throws JSONException {
		long next = FIRST_ID;
		for (JSONObject character : server.characters()) {
			final JSONArray spirits = character.optJSONArray("spirits");
			for (int i = 0; spirits != null && i < spirits.length(); i++) {
				next = Math.max(next, spirits.getJSONObject(i).optLong("id") + 1);
			}
		}
		return next;
	}

	static String record(JSONObject spirit) {
		final StringBuilder record = new StringBuilder();
		for (String field : FIELDS) {
			record.append(record.length() > 0 ? "," : "").append(spirit.opt(field) != null ? spirit.opt(field)
					: field.startsWith("fusion_end") ? NO_DATE : "0");
		}
		return record.toString();
	}
}
