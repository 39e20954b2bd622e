// Stand-in for the game server's items (part of StandInGameServer; a game's server is not rebuilt): the bag,
// pouch, warehouse and equipment held per character, and how the client is told of them: the area login's
// item records (UIV#), the inventory's answer (UIV#), an item given (UPIV#ADDI#) or granted (UPIV#SETI#).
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
	/** the warehouse rank (warehouse_masters) of a character that keeps none ("warehouse_rank") */
	static final int WAREHOUSE_RANK = 1;
	static final int WEAPON_SLOT = 31;
	/** the error codes the client tells apart: no room in the bag, no room in the warehouse */
	static final int ERROR_BAG_FULL = 412;
	static final int ERROR_WAREHOUSE_FULL = 430;
	static final int ERROR_NO_ITEM = 1;
	static final int ERROR_YEN = 2;
	/** a new character's bag: item master id, count */
	private static final long[][] STARTING_ITEMS = { { 101322101201L, 1 }, { 101322101211L, 1 }, { 101322101212L, 1 },
			{ 101322101212L, 1 }, { 101322101221L, 1 }, { 101322101231L, 5 }, { 101322101251L, 1 }, { 104011010201L, 3 } };

	private ItemCommands() {
	}

	static void register(StandInGameServer server) {
		server.realtime.on("UIV#", (player, message) -> "UIV#" + records(server, player.characterId));
		// the profile message, URL-encoded as the client sends it; the area login brings it back (UMS#)
		server.realtime.on("UPMS#SET#", (player, message) -> {
			server.character(player.characterId).put("profile_message", body(message));
			return "UPMS#SET#0";
		});
		server.realtime.on("UPIV#SEL2#", (player, message) -> sell(server, player, body(message).split("&", -1)));
		server.realtime.on("UPIV#DEL#", (player, message) -> {
			final String[] f = body(message).split(",");
			final JSONObject item = find(server, player.characterId, Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			if (item == null || item.getInt("num") < Integer.parseInt(f[3])) {
				return "UPIV#DEL#1," + ERROR_NO_ITEM;
			}
			take(server, player.characterId, item, Integer.parseInt(f[3]));
			return "UPIV#DEL#0";
		});
		server.realtime.on("UPIV#LOCK#", (player, message) -> {
			final String[] f = body(message).split(",");
			final JSONObject item = find(server, player.characterId, Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			if (item == null) {
				return "UPIV#LOCK#1";
			}
			item.put("lock", Integer.parseInt(f[2]));
			return "UPIV#LOCK#0";
		});
		// an item granted (SetItemAPCommand: the equip tutorial, the scripts' GET_ITEM): <item>,<count> into the bag, its record
		server.realtime.on("UPIV#SETI#", (player, message) -> {
			final String[] f = body(message).split(",");
			final String told = add(server, player.characterId, Long.parseLong(f[0]), Integer.parseInt(f[1]));
			return told == null ? "UPIV#SETI#1," + ERROR_BAG_FULL : "UPIV#SETI#0," + told.substring(told.indexOf('&') + 1);
		});
		server.realtime.on("UPIV#POUCH#", (player, message) -> pouch(server, player.characterId, body(message).split("\\$")));
		server.realtime.on("UPIV#MOVE#", (player, message) -> move(server, player.characterId, body(message).split("&")));
		server.realtime.on("UPIV#CHWP#", (player, message) -> equipWeapon(server, player, body(message).split(",")));
		server.realtime.on("UPIV#EQAR#", (player, message) -> equipArmor(server, player, body(message).split(","), "UPIV#EQAR"));
		server.realtime.on("UPIV#EQCO#", (player, message) -> equipArmor(server, player, body(message).split(","), "UPIV#EQCO"));
		server.realtime.on("UPIV#FGWP#", (player, message) -> powerUp(server, player.characterId, body(message).split("\\$")));
		server.realtime.on("UPIV#CPELE#", (player, message) -> synthesize(server, player, body(message).split("\\$")));
		// a broken item discarded: by its destroy log id
		server.realtime.on("UPIV#EXEDES#", (player, message) -> {
			final JSONArray items = items(server, player.characterId);
			for (String id : body(message).split(",")) {
				for (int i = items.length() - 1; i >= 0; i--) {
					if (id.equals(String.valueOf(items.getJSONObject(i).optLong("destroyed", -1)))) {
						items.remove(i);
					}
				}
			}
			return "UPIV#EXEDES#0";
		});
		// a broken item repaired from the repair page (JsObj.RepairRegist: buy type 3, group, inventory id, pay type)
		server.realtime.on("UPRC#SET#", (player, message) -> {
			final String[] f = body(message).split("\\$");
			final JSONObject item = f.length < 2 || !f[0].equals("3") ? null
					: find(server, player.characterId, Integer.parseInt(f[1].split(",")[0]), Integer.parseInt(f[1].split(",")[1]));
			if (item == null) {
				return null;
			}
			final long destroyed = item.optLong("destroyed");
			item.put("durability", entry(server, 0, 0, item.getLong("item"), 0).getInt("durability")).remove("destroyed");
			return "UPIV#REPAIRI#" + player.mmoId + "," + player.characterId + "&" + item.getInt("group") + ","
					+ item.getInt("inventory_id") + "," + item.getInt("durability") + "," + destroyed + "," + destroyed;
		});
		// the repaired ids reported back: nothing to answer
		server.realtime.on("UPIV#RECOVER#", (player, message) -> null);
		server.page("/repair/weapon.php", fields -> repairPage(server, "item_master_weapons"));
		server.page("/repair/armor.php", fields -> repairPage(server, "item_master_armors"));
		server.page("/help/weapon_power_up.php", fields -> StandInGameServer.html("Power-up", "<p>A weapon is powered up with yen and the materials its forge rank"
				+ " names; materials are made from other materials.</p>"));
		server.realtime.atLogin((player, message) -> {
			final String records = records(server, player.characterId);
			return (records.isEmpty() ? "" : "UIV#" + records + "+") + "UMS#" + server.character(player.characterId).optString("profile_message")
					+ "+UWH#" + server.character(player.characterId).optInt("warehouse_rank", WAREHOUSE_RANK) + destroyedList(server, player.characterId) + unnecessaryList(server, player.characterId);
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

	/**
	 * An attack of the character's own (its weapon's, not its spirit's): the weapon it holds worn by one when it is
	 * destructible (item_masters) and its row has a durability; at 0 it is broken (a destroy log id kept under
	 * "destroyed", as the area login lists it) and the character told (INVITE#DESTROY#: its log id, the item, its
	 * strength).
	 */
	static void wear(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject weapon = held(server, characterId);
		final Map<String, String> row = weaponRow(server, weapon);
		if (row == null || weapon.has("destroyed") || Integer.parseInt(row.get("durability")) <= 0
				|| !"1".equals(server.masterRow("item_masters", weapon.getLong("item")).get("destructible"))) {
			return;
		}
		weapon.put("durability", Math.max(0, weapon.getInt("durability") - 1));
		if (weapon.getInt("durability") > 0) {
			return;
		}
		long logId = 1;
		final JSONArray items = items(server, characterId);
		for (int i = 0; i < items.length(); i++) {
			logId = Math.max(logId, items.getJSONObject(i).optLong("destroyed") + 1);
		}
		weapon.put("destroyed", logId);
		server.realtime.tell(characterId, "INVITE#DESTROY#" + logId + ",0," + weapon.getLong("item") + "," + weapon.getLong("strength"));
	}

	/** The weapon the character holds (in its weapon slots), or null. */
	static JSONObject held(StandInGameServer server, long characterId) throws JSONException {
		JSONObject weapon = null;
		for (int slot = WEAPON_SLOT - 1; slot <= WEAPON_SLOT && weapon == null; slot++) {
			weapon = find(server, characterId, EQUIPPED, slot);
		}
		return weapon;
	}

	/** The item_master_weapons row of the weapon (the one held), or null when there is none. */
	static Map<String, String> weaponRow(StandInGameServer server, JSONObject weapon) throws JSONException {
		return weapon == null ? null : server.masterRow("item_master_weapons", "item_master_id", weapon.getLong("item"));
	}

	private static String body(String message) {
		return message.substring(message.indexOf('&') + 1);
	}

	/**
	 * UPIV#SEL2#: the entries sold ("group,inventory id,master id,count" joined by '$'), the kind of sale (4: the
	 * items go on the unnecessary list) and the master ids taken off that list; the yen goes up by their prices.
	 */
	private static String sell(StandInGameServer server, RealtimeServer.Player player, String[] parts) throws JSONException {
		final JSONObject character = server.character(player.characterId);
		final List<JSONObject> sold = new ArrayList<JSONObject>();
		long gained = 0;
		for (String text : parts[0].split("\\$")) {
			final String[] f = text.split(",");
			final JSONObject item = f.length < 4 ? null : find(server, player.characterId, Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			final Map<String, String> master = item == null ? null : server.masterRow("item_masters", item.getLong("item"));
			if (item == null || item.getInt("lock") != 0 || master.get("sell").equals("0") || item.getInt("num") < Integer.parseInt(f[3])) {
				return "UPIV#SEL2#1," + ERROR_NO_ITEM;
			}
			gained += Long.parseLong(master.get("price")) * Integer.parseInt(f[3]);
			sold.add(item.put("sold", Integer.parseInt(f[3])));
		}
		final List<String> unnecessary = new ArrayList<String>();
		for (int i = 0; character.optJSONArray("unnecessary") != null && i < character.getJSONArray("unnecessary").length(); i++) {
			unnecessary.add(character.getJSONArray("unnecessary").getString(i));
		}
		for (JSONObject item : sold) {
			take(server, player.characterId, item, (Integer) item.remove("sold"));
			if (parts.length > 1 && parts[1].equals("4") && !unnecessary.contains(item.getString("item"))) {
				unnecessary.add(item.getString("item"));
			}
		}
		for (String text : parts.length > 2 ? parts[2].split("\\$") : new String[0]) {
			unnecessary.remove(text.split(",")[0]);
		}
		character.put("unnecessary", new JSONArray(unnecessary));
		MoneyCommands.addYen(character, gained);
		server.realtime.tell(player.characterId, "UPIV#DISUSE#" + player.mmoId + "," + player.characterId
				+ unnecessaryList(server, player.characterId).replace("+UPIV#DISUSE#", ""));
		return "UPIV#SEL2#0," + gained + "," + MoneyCommands.yen(character);
	}

	/** The unnecessary list as the client reads it ("+UPIV#DISUSE#&id,0$id,0"), empty when there is none. */
	private static String unnecessaryList(StandInGameServer server, long characterId) throws JSONException {
		final JSONArray unnecessary = server.character(characterId).optJSONArray("unnecessary");
		final List<String> ids = new ArrayList<String>();
		for (int i = 0; unnecessary != null && i < unnecessary.length(); i++) {
			ids.add(unnecessary.get(i) + ",0");
		}
		return ids.isEmpty() ? "" : "+UPIV#DISUSE#&" + String.join("$", ids);
	}

	/** The broken items as the client reads them ("+INVITE#DESTROY#log id,0,master id,strength$..."), or empty. */
	private static String destroyedList(StandInGameServer server, long characterId) throws JSONException {
		final JSONArray items = items(server, characterId);
		final List<String> destroyed = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			if (item.has("destroyed")) {
				destroyed.add(item.getLong("destroyed") + ",0," + item.getLong("item") + "," + item.getLong("strength"));
			}
		}
		return destroyed.isEmpty() ? "" : "+INVITE#DESTROY#" + String.join("$", destroyed);
	}

	/** The repair page: a button for each broken item of that kind that the players logged in have (JsObj.RepairRegist). */
	private static String repairPage(StandInGameServer server, String table) throws JSONException {
		final StringBuilder buttons = new StringBuilder();
		for (RealtimeServer.Player player : server.realtime.online()) {
			final JSONArray items = server.character(player.characterId) == null ? new JSONArray() : items(server, player.characterId);
			for (int i = 0; i < items.length(); i++) {
				final JSONObject item = items.getJSONObject(i);
				if (item.has("destroyed") && server.masterRow(table, "item_master_id", item.getLong("item")) != null) {
					buttons.append(StandInGameServer.button("Repair " + server.masterRow("item_resource_text_names", item.getLong("item")).get("en"),
							"JsObj.RepairRegist(0," + item.getInt("group") + "," + item.getInt("inventory_id") + ")"));
				}
			}
		}
		return StandInGameServer.html("Repair", buttons.toString());
	}

	/** UPIV#POUCH#: the pouch, the entry put in it ("group,inventory id,count"), what was in it goes back to the bag. */
	private static String pouch(StandInGameServer server, long characterId, String[] f) throws JSONException {
		final int pouch = Integer.parseInt(f[0]);
		final String[] from = f[1].split(",");
		final JSONObject item = find(server, characterId, Integer.parseInt(from[0]), Integer.parseInt(from[1]));
		if (item == null || item.getInt("num") < Integer.parseInt(from[2])) {
			return "UPIV#POUCH#1," + ERROR_NO_ITEM + ",0";
		}
		final JSONObject before = find(server, characterId, BELT, pouch);
		String back = "";
		if (before != null) {
			final int num = before.getInt("num");
			back = "," + INVENTORY + "," + moveTo(server, characterId, before, num, INVENTORY, -1) + "," + num;
		}
		moveTo(server, characterId, item, Integer.parseInt(from[2]), BELT, pouch);
		return "UPIV#POUCH#0" + back;
	}

	/** UPIV#MOVE#: one or two moves ("from group,to group,inventory id,count"), each the new inventory id. */
	private static String move(StandInGameServer server, long characterId, String[] moves) throws JSONException {
		final List<JSONObject> items = new ArrayList<JSONObject>();
		for (String text : moves) {
			final String[] f = text.split(",");
			final JSONObject item = find(server, characterId, Integer.parseInt(f[0]), Integer.parseInt(f[2]));
			if (item == null || item.getInt("num") < Integer.parseInt(f[3])) {
				return "UPIV#MOVE#1," + ERROR_NO_ITEM;
			}
			items.add(item);
		}
		final StringBuilder reply = new StringBuilder("UPIV#MOVE#0");
		for (int i = 0; i < moves.length; i++) {
			final String[] f = moves[i].split(",");
			final int to = Integer.parseInt(f[1]);
			if (moves.length == 1 && to == INVENTORY && slots(server, characterId, INVENTORY) >= bagMax(server, server.character(characterId))) {
				return "UPIV#MOVE#1," + ERROR_BAG_FULL;
			}
			if (moves.length == 1 && to == TREASUREBOX && slots(server, characterId, TREASUREBOX) >= warehouseMax(server, server.character(characterId))) {
				return "UPIV#MOVE#1," + ERROR_WAREHOUSE_FULL;
			}
			reply.append(',').append(moveTo(server, characterId, items.get(i), Integer.parseInt(f[3]), to, -1));
		}
		return reply.toString();
	}

	/**
	 * UPIV#CHWP#: the weapon equipped from the bag ("group,inventory id"; -1: the weapon taken off into the bag); the
	 * players around see it (UPIV#CHWP#, the weapon's master id or -1).
	 */
	private static String equipWeapon(StandInGameServer server, RealtimeServer.Player player, String[] f) throws JSONException {
		final long characterId = player.characterId;
		JSONObject equipped = null;
		for (int slot = WEAPON_SLOT - 1; slot <= WEAPON_SLOT && equipped == null; slot++) {
			equipped = find(server, characterId, EQUIPPED, slot);
		}
		final String head = "UPIV#CHWPM#" + player.mmoId + "," + characterId + "&";
		int inventoryId = WEAPON_SLOT;
		long weapon = -1;
		if (f[1].equals("-1")) {
			if (equipped == null || slots(server, characterId, INVENTORY) >= bagMax(server, server.character(characterId))) {
				return head + "3," + ERROR_BAG_FULL;
			}
			inventoryId = moveTo(server, characterId, equipped, 1, INVENTORY, -1);
		} else {
			final JSONObject item = find(server, characterId, Integer.parseInt(f[0]), Integer.parseInt(f[1]));
			if (item == null) {
				return head + "1," + ERROR_NO_ITEM;
			}
			if (equipped != null) {
				equipped.put("group", INVENTORY).put("inventory_id", item.getInt("inventory_id"));
			}
			item.put("group", EQUIPPED).put("inventory_id", WEAPON_SLOT);
			weapon = item.getLong("item");
		}
		around(server, player, "UPIV#CHWP#" + player.mmoId + "," + characterId + "&0," + WEAPON_SLOT + "," + weapon);
		return head + "0," + inventoryId;
	}

	/**
	 * UPIV#EQAR# and UPIV#EQCO#: the armor or costume put on at its place ("place,group,inventory id"; "place,0,-1":
	 * taken off into the bag); what was there goes to the bag; the players around see it (the armor's master id, 0 for
	 * none).
	 */
	private static String equipArmor(StandInGameServer server, RealtimeServer.Player player, String[] f, String head) throws JSONException {
		final long characterId = player.characterId;
		final int place = Integer.parseInt(f[0]);
		final JSONObject there = find(server, characterId, EQUIPPED, place);
		String reply;
		long armor = 0;
		if (f[2].equals("-1")) {
			if (there == null || slots(server, characterId, INVENTORY) >= bagMax(server, server.character(characterId))) {
				return head + "M#3," + ERROR_BAG_FULL;
			}
			reply = INVENTORY + "," + moveTo(server, characterId, there, 1, INVENTORY, -1);
		} else {
			final JSONObject item = find(server, characterId, Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			if (item == null) {
				return head + "M#1," + ERROR_NO_ITEM;
			}
			if (there != null) {
				there.put("group", INVENTORY).put("inventory_id", item.getInt("inventory_id"));
			}
			item.put("group", EQUIPPED).put("inventory_id", place);
			armor = item.getLong("item");
			reply = String.valueOf(place);
		}
		around(server, player, head + "#" + player.mmoId + "," + characterId + "&" + place % 100 + "," + armor);
		return head + "M#0&" + reply;
	}

	/**
	 * UPIV#FGWP#: the weapon powered up ("group,inventory id,forge rank" and the materials "master id,count" joined
	 * by '!'): its rank goes up by one, the yen down by its price times the rank's rate, the materials are taken.
	 */
	private static String powerUp(StandInGameServer server, long characterId, String[] f) throws JSONException {
		final String[] base = f[0].split(",");
		final JSONObject item = find(server, characterId, Integer.parseInt(base[0]), Integer.parseInt(base[1]));
		final Map<String, String> rate = item == null ? null
				: server.masterRow("forge_weapon_cost_yen_rate_masters", "forge_rank", item.getLong("strength"));
		if (rate == null) {
			return "UPIV#FGWP#1&" + ERROR_NO_ITEM;
		}
		final long cost = Long.parseLong(server.masterRow("item_masters", item.getLong("item")).get("price"))
				* Long.parseLong(rate.get("cost_yen_rate"));
		final String used = useMaterials(server, characterId, f.length > 1 ? f[1] : "", cost);
		if (used == null) {
			return "UPIV#FGWP#1&" + ERROR_YEN;
		}
		item.put("strength", item.getLong("strength") + 1);
		return "UPIV#FGWP#0&" + item.getInt("group") + "," + item.getInt("inventory_id") + "," + item.getLong("strength") + "$"
				+ used;
	}

	/**
	 * UPIV#CPELE#: a material made ("master id" and the materials "master id,count" joined by '!'): the yen goes down by
	 * five times its price, the materials are taken, the made material goes to the bag (UPIV#ADDI#).
	 */
	private static String synthesize(StandInGameServer server, RealtimeServer.Player player, String[] f) throws JSONException {
		final Map<String, String> made = server.masterRow("item_masters", Long.parseLong(f[0]));
		if (made == null || slots(server, player.characterId, INVENTORY) >= bagMax(server, server.character(player.characterId))) {
			return "UPIV#CPELE#1&" + ERROR_BAG_FULL;
		}
		final String used = useMaterials(server, player.characterId, f.length > 1 ? f[1] : "", 5 * Long.parseLong(made.get("price")));
		if (used == null) {
			return "UPIV#CPELE#1&" + ERROR_YEN;
		}
		return "UPIV#CPELE#0&" + used + "+" + add(server, player.characterId, Long.parseLong(f[0]), 1);
	}

	/**
	 * Takes the yen and the materials ("master id,count" joined by '!') from the bag: "yen used,yen now$group,inventory
	 * id,count!..." for what was taken; null, and nothing taken, when the yen or a material is short.
	 */
	private static String useMaterials(StandInGameServer server, long characterId, String materials, long yen) throws JSONException {
		final JSONObject character = server.character(characterId);
		final List<String> taken = new ArrayList<String>();
		for (String text : materials.isEmpty() ? new String[0] : materials.split("!")) {
			final String[] f = text.split(",");
			final JSONObject item = findMaster(server, characterId, INVENTORY, Long.parseLong(f[0]));
			if (item == null || item.getInt("num") < Integer.parseInt(f[1])) {
				return null;
			}
			taken.add(INVENTORY + "," + item.getInt("inventory_id") + "," + f[1]);
		}
		if (!MoneyCommands.addYen(character, -yen)) {
			return null;
		}
		for (String text : taken) {
			final String[] f = text.split(",");
			take(server, characterId, find(server, characterId, INVENTORY, Integer.parseInt(f[1])), Integer.parseInt(f[2]));
		}
		return yen + "," + MoneyCommands.yen(character) + (taken.isEmpty() ? "" : "$" + String.join("!", taken));
	}

	/** Sends text from the AP to the other players in the player's area. */
	private static void around(StandInGameServer server, RealtimeServer.Player player, String text) {
		for (RealtimeServer.Player other : server.realtime.online()) {
			if (other != player && other.areaId == player.areaId && player.areaId != 0) {
				other.uparam(other.areaId, RealtimeServer.AP_ID, text);
			}
		}
	}

	/** Takes count from the entry; an entry with none left goes. */
	static void take(StandInGameServer server, long characterId, JSONObject item, int count) throws JSONException {
		item.put("num", item.getInt("num") - count);
		if (item.getInt("num") <= 0) {
			final JSONArray items = items(server, characterId);
			for (int i = 0; i < items.length(); i++) {
				if (items.get(i) == item) {
					items.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Moves count of the entry to the group: at that inventory id, or (-1) onto an entry of the same stackable item
	 * there, else to the first free inventory id. Returns the inventory id it went to.
	 */
	static int moveTo(StandInGameServer server, long characterId, JSONObject item, int count, int group, int inventoryId) throws JSONException {
		JSONObject to = inventoryId >= 0 || stack(server.masterRow("item_masters", item.getLong("item"))) == 1 ? null
				: findMaster(server, characterId, group, item.getLong("item"));
		if (to == null && count == item.getInt("num")) {
			return item.put("group", group).put("inventory_id", inventoryId < 0 ? freeInventoryId(server, characterId, group) : inventoryId)
					.getInt("inventory_id");
		}
		if (to == null) {
			to = new JSONObject(item.toString()).put("group", group).put("num", 0)
					.put("inventory_id", inventoryId < 0 ? freeInventoryId(server, characterId, group) : inventoryId);
			items(server, characterId).put(to);
		}
		to.put("num", to.getInt("num") + count);
		take(server, characterId, item, count);
		return to.getInt("inventory_id");
	}

	/** The warehouse's places: warehouse_masters' extend for the character's rank, and its extension. */
	static int warehouseMax(StandInGameServer server, JSONObject character) {
		final Map<String, String> row = server.masterRow("warehouse_masters", "warehouse_rank", character.optInt("warehouse_rank", WAREHOUSE_RANK));
		return (row == null ? 0 : Integer.parseInt(row.get("warehouse_extend"))) + character.optInt("countExtendedWarehouse");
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
