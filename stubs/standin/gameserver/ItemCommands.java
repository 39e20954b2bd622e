// Stand-in for the game server's items (part of StandInGameServer; a game's server is not rebuilt): the bag,
// pouch, warehouse and equipment held per character, and how the client is told of them: the area login's
// item records (UIV#), the inventory's answer (UIV#), an item given (UPIV#ADDI#).
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A character's items are kept under "items" in its JSON: one object an entry, with its ItemGroup ordinal
 * ("group": EQUIPPED 0, BELT 1, INVENTORY 2, TREASUREBOX 3), "inventory_id" (unique in its group; an equipped
 * item's is its slot), the item master id ("item"), the count ("num"), "durability", "strength" and "lock".
 * The item type and stack size come from item_masters, the durability of a new item from its weapon or armor
 * row. A new character's bag holds STARTING_ITEMS. Other parts add to a bag through add or give.
 */
final class ItemCommands {
	static final int EQUIPPED = 0;
	static final int BELT = 1;
	static final int INVENTORY = 2;
	static final int TREASUREBOX = 3;
	/** a new character's bag: item master id, count */
	private static final long[][] STARTING_ITEMS = { { 101322101201L, 1 }, { 101322101211L, 1 }, { 101322101221L, 1 },
			{ 101322101231L, 5 }, { 101322101251L, 1 }, { 104011010201L, 3 } };

	private ItemCommands() {
	}

	static void register(StandInGameServer server) {
		server.realtime.on("UIV#", (player, message) -> "UIV#" + records(server, player.characterId));
		// the profile message, URL-encoded as the client sends it; the area login brings it back (UMS#)
		server.realtime.on("UPMS#SET#", (player, message) -> {
			server.character(player.characterId).put("profile_message", message.substring(message.indexOf('&') + 1));
			return "UPMS#SET#0";
		});
		server.realtime.atLogin((player, message) -> {
			try {
				final String records = records(server, player.characterId);
				final JSONObject character = server.character(player.characterId);
				return (records.isEmpty() ? "" : "UIV#" + records + "+") + "UMS#" + character.optString("profile_message");
			} catch (JSONException e) {
				return null;
			}
		});
	}

	/**
	 * Adds count of the item master to the character's bag (a stackable item to the entry it has, else a new
	 * entry) and returns what tells the client (UPIV#ADDI#, to send or join to a reply with '+'); null when
	 * the item master is unknown or the bag has no room for it.
	 */
	static String add(StandInGameServer server, long characterId, long itemMasterId, int count) throws JSONException {
		final JSONObject character = server.character(characterId);
		final Map<String, String> master = server.masterRow("item_masters", itemMasterId);
		if (character == null || master == null || slots(server, characterId, INVENTORY) + count > bagMax(server, character)) {
			return null;
		}
		JSONObject entry = master.get("stack").equals("1") ? null : findMaster(server, characterId, INVENTORY, itemMasterId);
		if (entry == null) {
			entry = entry(server, INVENTORY, freeInventoryId(server, characterId, INVENTORY), itemMasterId, 0);
			items(server, characterId).put(entry);
		}
		entry.put("num", entry.getInt("num") + count);
		final JSONObject added = new JSONObject(entry.toString()).put("num", count);
		return "UPIV#ADDI#" + mmoId(server, characterId) + "," + characterId + "&" + record(server, added);
	}

	/** add, and the client told when the character is logged in; false when it was not added. */
	static boolean give(StandInGameServer server, long characterId, long itemMasterId, int count) throws JSONException {
		final String told = add(server, characterId, itemMasterId, count);
		if (told != null) {
			server.realtime.tell(characterId, told);
		}
		return told != null;
	}

	/** The character's entries (a new character's first: its starting items). */
	static JSONArray items(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (!character.has("items")) {
			final JSONArray items = new JSONArray();
			for (int i = 0; i < STARTING_ITEMS.length; i++) {
				items.put(entry(server, INVENTORY, i + 1, STARTING_ITEMS[i][0], (int) STARTING_ITEMS[i][1]));
			}
			character.put("items", items);
		}
		return character.getJSONArray("items");
	}

	/** The entry of that group and inventory id, or null. */
	static JSONObject find(StandInGameServer server, long characterId, int group, int inventoryId) throws JSONException {
		final JSONArray items = items(server, characterId);
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			if (item.getInt("group") == group && item.getInt("inventory_id") == inventoryId) {
				return item;
			}
		}
		return null;
	}

	private static JSONObject findMaster(StandInGameServer server, long characterId, int group, long itemMasterId) throws JSONException {
		final JSONArray items = items(server, characterId);
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			if (item.getInt("group") == group && item.getLong("item") == itemMasterId) {
				return item;
			}
		}
		return null;
	}

	/** A new entry; its durability is its weapon or armor row's. */
	static JSONObject entry(StandInGameServer server, int group, int inventoryId, long itemMasterId, int count) throws JSONException {
		Map<String, String> equipment = server.masterRow("item_master_weapons", "item_master_id", itemMasterId);
		if (equipment == null) {
			equipment = server.masterRow("item_master_armors", "item_master_id", itemMasterId);
		}
		return new JSONObject().put("group", group).put("inventory_id", inventoryId).put("item", itemMasterId)
				.put("num", count).put("durability", equipment == null ? 0 : Integer.parseInt(equipment.get("durability")))
				.put("strength", 0).put("lock", 0);
	}

	/** The lowest inventory id from 1 that no entry of the group has. */
	static int freeInventoryId(StandInGameServer server, long characterId, int group) throws JSONException {
		int id = 1;
		while (find(server, characterId, group, id) != null) {
			id++;
		}
		return id;
	}

	/**
	 * The entry as UserItem.createUserItem reads it: group, inventory id, item type, master id, spirit, stack,
	 * count, durability, limit time, guild warehouse id, strength, limit, lock and four spares.
	 */
	static String record(StandInGameServer server, JSONObject item) throws JSONException {
		final Map<String, String> master = server.masterRow("item_masters", item.getLong("item"));
		return item.getInt("group") + "," + item.getInt("inventory_id") + "," + master.get("item_type") + ","
				+ item.getLong("item") + ",0," + stack(master) + "," + item.getInt("num") + "," + item.getInt("durability")
				+ ",0,0," + item.getLong("strength") + ",0," + item.getInt("lock") + ",0,0,0,0";
	}

	/** Every entry's record, joined by '&'. */
	static String records(StandInGameServer server, long characterId) throws JSONException {
		final JSONArray items = server.character(characterId) == null ? new JSONArray() : items(server, characterId);
		final List<String> records = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			records.add(record(server, items.getJSONObject(i)));
		}
		return String.join("&", records);
	}

	/** The places the group's entries take: a count over the item's stack size takes several. */
	static int slots(StandInGameServer server, long characterId, int group) throws JSONException {
		final JSONArray items = items(server, characterId);
		int slots = 0;
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			if (item.getInt("group") == group) {
				final int stack = stack(server.masterRow("item_masters", item.getLong("item")));
				slots += (item.getInt("num") + stack - 1) / stack;
			}
		}
		return slots;
	}

	/** The bag's places: system_masters held_bag_item_min and the character's extension. */
	static int bagMax(StandInGameServer server, JSONObject character) throws JSONException {
		final Map<String, String> row = server.masterRow("system_masters", "use", "held_bag_item_min");
		return row == null ? 0 : Integer.parseInt(row.get("data")) + character.optInt("count_extened_bag_item");
	}

	private static int stack(Map<String, String> master) {
		return Math.max(1, Integer.parseInt(master.get("stack")));
	}

	private static int mmoId(StandInGameServer server, long characterId) {
		for (RealtimeServer.Player player : server.realtime.online()) {
			if (player.characterId == characterId) {
				return player.mmoId;
			}
		}
		return 0;
	}
}
