// Stand-in for the game server's prayer place (part of StandInGameServer; a game's server is not rebuilt): spirits
// made from chain items, and the character's synthesis slots, each with a base spirit and its materials until the
// synthesis is finished.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Kept in the character's field "synthesis": one object a slot ("slot" 1-based, "base" the user spirit id or 0,
 * "materials" six ids, "end" when the synthesis is done in epoch milliseconds, 0 while none runs, "exp" the experience
 * the base gains, "skill_point"). A character has three slots until one is added.
 */
class PrayerPlace {
	private static final int SLOTS = 3;
	private static final int SLOTS_MAX = 6;
	/** the coins a synthesis slot costs */
	private static final int SLOT_COINS = 100;
	/** the yen a synthesis costs for each level of a material */
	private static final int LEVEL_YEN = 10;
	/** the evolution gauge a material adds to the base */
	private static final int GAUGE = 10;

	static void register(StandInGameServer server) {
		// GetPrayerPlaceInfoAPCommand: each slot "<slot>,<0 empty|1 running|2 done>$<base>$<materials>$<rest
		// seconds>,<skill points>,<exp>$<combo>,<result>,<rest>$<next combo ids>"
		server.realtime.on("UPSP#GETFS#", (player, message) -> {
			final StringBuilder reply = new StringBuilder("UPSP#GETFS#0");
			final JSONArray slots = slots(server, player.characterId);
			for (int i = 0; i < slots.length(); i++) {
				final JSONObject slot = slots.getJSONObject(i);
				final long rest = Math.max(0, (slot.getLong("end") - System.currentTimeMillis() + 999) / 1000);
				reply.append('&').append(slot.getInt("slot")).append(',')
						.append(slot.getLong("base") == 0 ? 0 : rest > 0 ? 1 : 2).append('$').append(slot.getLong("base"))
						.append('$').append(join(slot.getJSONArray("materials"))).append('$').append(rest).append(",0,")
						.append(slot.getLong("exp")).append("$0,0,0$0,0,0,0");
			}
			return reply.toString();
		});
		// SpiritSetBaseAPCommand: <slot>,<spirit>; no combos follow
		server.realtime.on("UPSP#SETBS#", (player, message) -> {
			final long[] a = Spirits.args(message);
			slot(server, player.characterId, (int) a[0]).put("base", a[1]);
			return "UPSP#SETBS#0&0$0,0,0,0";
		});
		// CheckSpiritSynthesizeResultAPCommand: <slot>,<base>$1,<material>...&<mode>&<items>&<free>; the cost
		server.realtime.on("UPSP#CHKFS#", (player, message) -> {
			final long[] cost = cost(server, player.characterId, message);
			return "UPSP#CHKFS#0&" + cost[0] + "," + cost[1] + "," + cost[2] + "," + cost[3] + ",100,0,0,0,0,0,0,0";
		});
		// SpiritSynthesizeAPCommand: the same; the synthesis runs in the slot until its time is over (1: done now),
		// its yen taken (none for a free one: the synthesis tutorial's); the base is synthesizing (state 10 + slot), the
		// materials gone with it (20 + slot)
		server.realtime.on("UPSP#EXEFS#", (player, message) -> {
			final long[] cost = cost(server, player.characterId, message);
			final String[] place = message.substring(message.indexOf('&') + 1).split("&")[0].split("\\$");
			final int number = Integer.parseInt(place[0].split(",")[0]);
			final JSONObject character = server.character(player.characterId);
			final boolean free = message.substring(message.lastIndexOf('&') + 1).equals("1");
			if (!MoneyCommands.addYen(character, free ? 0 : -cost[0])) {
				return "UPSP#EXEFS#1,1";
			}
			final JSONObject slot = slot(server, player.characterId, number).put("base", Long.parseLong(place[0].split(",")[1]))
					.put("end", System.currentTimeMillis() + cost[1] * 1000).put("exp", cost[3]).put("skill_point", cost[2]);
			final JSONArray materials = new JSONArray("[0,0,0,0,0,0]");
			for (int i = 1; i < place.length; i++) {
				materials.put(i - 1, Long.parseLong(place[i].split(",")[1]));
				Spirits.find(server, player.characterId, materials.getLong(i - 1)).put("spirit_state", 20 + number);
			}
			slot.put("materials", materials);
			Spirits.find(server, player.characterId, slot.getLong("base")).put("spirit_state", 10 + number);
			return "UPSP#EXEFS#0," + (cost[1] == 0 ? 1 : 0);
		});
		// FinishSpiritSynthesizeAPCommand: <slot>&<mode>, once its time is over: the base gains the experience (and
		// each level of exp_sp_master it reaches) and skill points, GAUGE a material; a base whose gauge is full and
		// whose master has a trans_id is offered its reincarnation (UPSP#TRANS#); the materials are gone
		server.realtime.on("UPSP#FINFS#", (player, message) -> {
			final long[] a = Spirits.args(message);
			final JSONObject slot = slot(server, player.characterId, (int) a[0]);
			if (slot.getLong("base") == 0 || slot.getLong("end") > System.currentTimeMillis()) {
				return "UPSP#FINFS#1,1";
			}
			final JSONObject base = Spirits.find(server, player.characterId, slot.getLong("base"));
			final List<Long> materials = new ArrayList<Long>();
			for (int i = 0; i < 6; i++) {
				if (slot.getJSONArray("materials").getLong(i) != 0) {
					materials.add(slot.getJSONArray("materials").getLong(i));
				}
			}
			base.put("exp", base.optLong("exp") + slot.getLong("exp")).put("spirit_state", 0)
					.put("skill_point", base.optLong("skill_point") + slot.optLong("skill_point"))
					.put("trans_gauge", Math.min(100, base.optDouble("trans_gauge", 0) + GAUGE * materials.size()));
			final Map<String, String> master = server.masterRow("soulspirits_masters", base.getLong("spirit"));
			// exp_sp_master's id: (rarity * 2 + expansion_06) * 1000 + level, its exp the level's total
			final long levels = (Long.parseLong(master.get("rarity")) * 2 + Long.parseLong(master.get("expansion_06"))) * 1000;
			for (Map<String, String> next; (next = server.masterRow("exp_sp_master", levels + base.getInt("level") + 1)) != null
					&& Long.parseLong(next.get("exp")) <= base.getLong("exp");) {
				base.put("level", base.getInt("level") + 1);
			}
			Spirits.remove(server, player.characterId, materials);
			slots(server, player.characterId).put((int) a[0] - 1, empty((int) a[0]));
			String reincarnation = "0";
			if (base.getDouble("trans_gauge") >= 100 && !"0".equals(server.masterRow("soulspirits_masters",
					base.getLong("spirit")).get("trans_id"))) {
				final JSONObject reborn = new JSONObject(base.toString());
				Spirits.transform(server, player.characterId, reborn);
				base.put("reincarnation", true);
				reincarnation = "1$" + Spirits.record(reborn);
			}
			return "UPSP#FINFS#0&" + a[0] + "$" + Spirits.record(base) + "&" + Spirits.join(materials)
					+ "&0&0,0,0,0,0,0&0&0&" + reincarnation;
		});
		// CheckSynthesizeSlotAddAPCommand, AddSpiritSynthesizeSlotAPCommand: a slot for coins, up to SLOTS_MAX
		server.realtime.on("UPSP#CHKSL#", (player, message) -> slots(server, player.characterId).length() >= SLOTS_MAX
				? "UPSP#CHKSL#2,0" : "UPSP#CHKSL#0," + SLOT_COINS + "," + MoneyCommands.coins(server, player.characterId)
						+ "," + DLNetUtil.urlEncode(SLOT_COINS + "コインで合成スロットを1つ追加します。$よろしいですか？"));
		server.realtime.on("UPSP#ADDSL#", (player, message) -> {
			final JSONArray slots = slots(server, player.characterId);
			if (slots.length() >= SLOTS_MAX || !MoneyCommands.addCoins(server, player.characterId, -SLOT_COINS)) {
				return "UPSP#ADDSL#1,0";
			}
			slots.put(empty(slots.length() + 1));
			MoneyCommands.tell(server, player.characterId);
			return "UPSP#ADDSL#0," + slots.length();
		});
		// CheckSynthesizeTimeShorteningAPCommand, SpiritSynthesizeTimeShorteningAPCommand: <slot> (99: all)[&<coins>];
		// a coin for each minute left, the synthesis then done
		server.realtime.on("UPSP#CHKTM#", (player, message) -> "UPSP#CHKTM#0," + shortening(server, player.characterId,
				(int) Spirits.args(message)[0], false) + "," + MoneyCommands.coins(server, player.characterId) + ","
				+ DLNetUtil.urlEncode("コインを使って合成を完了します。$よろしいですか？"));
		server.realtime.on("UPSP#DECTM#", (player, message) -> {
			final int slot = (int) Spirits.args(message)[0];
			final long coins = shortening(server, player.characterId, slot, false);
			if (coins == 0) {
				return "UPSP#DECTM#2,0";
			}
			if (!MoneyCommands.addCoins(server, player.characterId, -coins)) {
				return "UPSP#DECTM#1,1";
			}
			shortening(server, player.characterId, slot, true);
			MoneyCommands.tell(server, player.characterId);
			return "UPSP#DECTM#0";
		});
		// MakeSpiritAPCommand: <item>,<count>: that many of the chain item's bag entries (inventory, then treasure
		// box) are used, each making a spirit of the chain's rarity (the first master of it); the entries follow
		// the spirits: "$<group>,<inventory id>!..."
		server.realtime.on("UPSP#MKSP#", (player, message) -> {
			final long[] a = Spirits.args(message);
			final Map<String, String> chain = server.masterRow("item_masters", a[0]);
			long spirit = 0;
			for (Map<String, String> row : server.masterRows("soulspirits_masters")) {
				// the lowest id of the chain item's rarity
				final long id = Long.parseLong(row.get("id"));
				if (chain != null && chain.get("rarity").equals(row.get("rarity")) && (spirit == 0 || id < spirit)) {
					spirit = id;
				}
			}
			final JSONArray items = ItemCommands.items(server, player.characterId);
			final StringBuilder made = new StringBuilder("UPSP#MKSP#0");
			final StringBuilder used = new StringBuilder();
			for (int group : new int[] { ItemCommands.INVENTORY, ItemCommands.TREASUREBOX }) {
				for (int i = items.length() - 1; i >= 0 && spirit != 0 && a[1] > 0; i--) {
					final JSONObject item = items.getJSONObject(i);
					if (item.getInt("group") == group && item.getLong("item") == a[0]) {
						items.remove(i);
						a[1]--;
						made.append('&').append(Spirits.record(Spirits.add(server, player.characterId, spirit)));
						used.append(used.length() > 0 ? "!" : "").append(group).append(',').append(item.getInt("inventory_id"));
					}
				}
			}
			return used.length() == 0 ? "UPSP#MKSP#1,1$" : made + "$" + used;
		});
	}

	/**
	 * What a synthesis costs (the request of CHKFS or EXEFS): yen (LEVEL_YEN a material's level), seconds (its
	 * master's synthesize_time), skill points (its master's rarity) and experience (its master's experience).
	 */
	private static long[] cost(StandInGameServer server, long characterId, String message) throws Exception {
		final String[] place = message.substring(message.indexOf('&') + 1).split("&")[0].split("\\$");
		final long[] cost = new long[4];
		for (int i = 1; i < place.length; i++) {
			final JSONObject material = Spirits.find(server, characterId, Long.parseLong(place[i].split(",")[1]));
			if (material != null) {
				final Map<String, String> master = server.masterRow("soulspirits_masters", material.getLong("spirit"));
				cost[0] += LEVEL_YEN * material.getLong("level");
				cost[1] += Long.parseLong(master.get("synthesize_time"));
				cost[2] += Long.parseLong(master.get("rarity"));
				cost[3] += Long.parseLong(master.get("experience"));
			}
		}
		return cost;
	}

	/** The coins to finish the running syntheses of the slot (99: all) now: one a minute left; done when finish. */
	private static long shortening(StandInGameServer server, long characterId, int number, boolean finish) throws JSONException {
		final JSONArray slots = slots(server, characterId);
		long coins = 0;
		for (int i = 0; i < slots.length(); i++) {
			final JSONObject slot = slots.getJSONObject(i);
			final long rest = slot.getLong("end") - System.currentTimeMillis();
			if ((number == 99 || number == i + 1) && slot.getLong("base") != 0 && rest > 0) {
				coins += (rest + 59999) / 60000;
				if (finish) {
					slot.put("end", System.currentTimeMillis());
				}
			}
		}
		return coins;
	}

	/** The slot of that number (1-based). */
	private static JSONObject slot(StandInGameServer server, long characterId, int number) throws JSONException {
		return slots(server, characterId).getJSONObject(number - 1);
	}

	/** The character's synthesis slots; three empty ones at first. */
	static JSONArray slots(StandInGameServer server, long characterId) throws JSONException {
		final JSONObject character = server.character(characterId);
		if (!character.has("synthesis")) {
			final JSONArray slots = new JSONArray();
			for (int i = 1; i <= SLOTS; i++) {
				slots.put(empty(i));
			}
			character.put("synthesis", slots);
		}
		return character.getJSONArray("synthesis");
	}

	private static JSONObject empty(int slot) throws JSONException {
		return new JSONObject().put("slot", slot).put("base", 0).put("materials", new JSONArray("[0,0,0,0,0,0]"))
				.put("end", 0).put("exp", 0).put("skill_point", 0);
	}

	private static String join(JSONArray ids) throws JSONException {
		final StringBuilder joined = new StringBuilder();
		for (int i = 0; i < ids.length(); i++) {
			joined.append(i > 0 ? "," : "").append(ids.getLong(i));
		}
		return joined.toString();
	}
}
