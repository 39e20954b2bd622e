// Stand-in for the game server's spirits (part of StandInGameServer; a game's server is not rebuilt): the spirits
// each character holds, sent as the USP records that UserSpiritBuilder reads, and its spirit slots.
package standin.gameserver;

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
	}

	/** A request's values after its "<mmoId>,<characterId>&" as numbers. */
	static long[] args(String message) {
		final String[] values = message.substring(message.indexOf('&') + 1).split(",");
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
	private static JSONObject make(StandInGameServer server, long characterId, long spiritMasterId)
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

	private static String record(JSONObject spirit) {
		final StringBuilder record = new StringBuilder();
		for (String field : FIELDS) {
			record.append(record.length() > 0 ? "," : "").append(spirit.opt(field) != null ? spirit.opt(field)
					: field.startsWith("fusion_end") ? NO_DATE : "0");
		}
		return record.toString();
	}
}
