// Stand-in for the game server's expeditions (part of StandInGameServer; a game's server is not rebuilt): the
// expedition a character has sent out, kept under "expedition" as the client set it, and its rewards once its time
// is over, answered from that and from the master rows.
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * UPEX#GET# tells the character's expedition: none (status -1) with the items it may target, each with the quests
 * that give it (drop_clear_boxes and their drop_clear_possibilities); one under way (status 0); or one whose end has
 * come (status 1) with its rewards. UPEX#SET# mode 0 keeps the expedition the client sends (quest, target item, start,
 * end, drop rate, laps: its times are the client's), mode 2 ends it now. At its end its laps are those whose time has
 * passed; its rewards each drop of its quest (the possibility's id, its item, drop_num a lap) and its quest's
 * reward_money a lap, added to the yen. UPEX#RWI# takes the rewards named: 0 into the bag (ItemCommands.give), 1
 * thrown away, 2 sold for their item_masters price; the expedition is gone with its last reward.
 */
final class ExpeditionCommands {
	static final String EXPEDITION = "expedition";
	/** ExpeditionInfo.Status: none, under way, ended */
	private static final int NONE = -1;
	private static final int INCOMPLETE = 0;
	private static final int COMPLETE = 1;
	/** DLAPCommandErrorCode.IV_ADD_NOFREE: the bag is full (the client then shows itemFullUI) */
	private static final int BAG_FULL = 414;

	private ExpeditionCommands() {
	}

	static void register(StandInGameServer server) {
		server.realtime.on("UPEX#GET#", (player, message) -> state(server, player.characterId, "UPEX#GET#"));
		server.realtime.on("UPEX#SET#", (player, message) -> set(server, player.characterId, message));
		server.realtime.on("UPEX#RWI#", (player, message) -> rewards(server, player.characterId, message));
	}

	/** The expedition's state as GET and SET answer it (status, its fields, the rewards of an ended one). */
	private static String state(StandInGameServer server, long characterId, String head) throws JSONException {
		final JSONObject character = server.character(characterId);
		final JSONObject expedition = character.optJSONObject(EXPEDITION);
		if (expedition == null) {
			final StringBuilder items = new StringBuilder();
			for (Map<String, String> box : server.masterRows("drop_clear_boxes")) {
				for (Map<String, String> drop : server.masterRows("drop_clear_possibilities")) {
					if (drop.get("drop_clear_box_id").equals(box.get("id"))) {
						items.append(items.length() > 0 ? "$" : "").append(drop.get("item_master_id")).append(',')
								.append(box.get("multi_quest_master_id"));
					}
				}
			}
			return head + "0&" + NONE + "&" + items;
		}
		final long now = System.currentTimeMillis();
		if (expedition.getLong("end") <= now && !expedition.has("rewards")) {
			end(server, character, expedition, now);
		}
		final StringBuilder answer = new StringBuilder(head).append("0&").append(expedition.has("rewards") ? COMPLETE : INCOMPLETE)
				.append('&').append(expedition.getLong("quest")).append(',').append(expedition.getLong("item")).append(',')
				.append(expedition.getLong("start")).append(',').append(expedition.getLong("end")).append(',')
				.append(expedition.getInt("rate")).append(',').append(expedition.getInt("repeat")).append(",100,")
				.append(expedition.optInt("laps")).append(',').append(expedition.optLong("yen")).append(',')
				.append(MoneyCommands.yen(character)).append(',').append(now);
		final JSONObject rewards = expedition.optJSONObject("rewards");
		String separator = "&";
		for (Iterator<String> ids = rewards == null ? null : rewards.keys(); ids != null && ids.hasNext();) {
			final String id = ids.next();
			answer.append(separator).append(id).append(',').append(rewards.getJSONArray(id).getLong(0)).append(',')
					.append(rewards.getJSONArray(id).getInt(1));
			separator = "$";
		}
		if (rewards != null && rewards.length() == 0) {
			character.remove(EXPEDITION);
		}
		return answer.toString();
	}

	/** The expedition ended at the time given: the laps whose time has passed, their drops and yen. */
	private static void end(StandInGameServer server, JSONObject character, JSONObject expedition, long now) throws JSONException {
		final long start = expedition.getLong("start");
		final long length = expedition.getLong("end") - start;
		final int repeat = expedition.getInt("repeat");
		final int laps = length <= 0 || now >= start + length ? repeat : (int) (repeat * Math.max(0, now - start) / length);
		final String quest = String.valueOf(expedition.getLong("quest"));
		final JSONObject rewards = new JSONObject();
		for (Map<String, String> box : server.masterRows("drop_clear_boxes")) {
			for (Map<String, String> drop : laps == 0 || !box.get("multi_quest_master_id").equals(quest) ? java.util.Collections.<Map<String, String>>emptyList()
					: server.masterRows("drop_clear_possibilities")) {
				if (drop.get("drop_clear_box_id").equals(box.get("id"))) {
					rewards.put(drop.get("id"), new JSONArray().put(Long.parseLong(drop.get("item_master_id")))
							.put(Integer.parseInt(drop.get("drop_num")) * laps));
				}
			}
		}
		final Map<String, String> master = server.masterRow("quest_masters", Long.parseLong(quest));
		final long yen = master == null ? 0 : Long.parseLong(master.get("reward_money")) * laps;
		MoneyCommands.addYen(character, yen);
		expedition.put("end", Math.min(now, expedition.getLong("end"))).put("laps", laps).put("yen", yen).put("rewards", rewards);
	}

	/** UPEX#SET#...&mode$quest,item,start,end,rate,repeat: 0 sends the expedition out, 2 ends it now. */
	private static String set(StandInGameServer server, long characterId, String message) throws JSONException {
		final String body = message.substring(message.indexOf('&') + 1);
		final JSONObject character = server.character(characterId);
		final JSONObject expedition = character.optJSONObject(EXPEDITION);
		if (body.startsWith("2")) {
			if (expedition != null && !expedition.has("rewards")) {
				end(server, character, expedition, System.currentTimeMillis());
			}
		} else {
			final String[] f = body.substring(body.indexOf('$') + 1).split(",");
			character.put(EXPEDITION, new JSONObject().put("quest", Long.parseLong(f[0])).put("item", Long.parseLong(f[1]))
					.put("start", Long.parseLong(f[2])).put("end", Long.parseLong(f[3])).put("rate", Integer.parseInt(f[4]))
					.put("repeat", Integer.parseInt(f[5])));
		}
		return state(server, characterId, "UPEX#SET#");
	}

	/** UPEX#RWI#...&mode$ids: the rewards named received (0), thrown away (1) or sold (2). */
	private static String rewards(StandInGameServer server, long characterId, String message) throws JSONException {
		final String body = message.substring(message.indexOf('&') + 1);
		final int mode = Integer.parseInt(body.substring(0, body.indexOf('$')));
		final JSONObject character = server.character(characterId);
		final JSONObject expedition = character.optJSONObject(EXPEDITION);
		final JSONObject rewards = expedition == null ? new JSONObject() : expedition.optJSONObject("rewards");
		long sold = 0;
		for (String id : body.substring(body.indexOf('$') + 1).split(",")) {
			final JSONArray reward = rewards == null ? null : rewards.optJSONArray(id);
			if (reward == null) {
				continue;
			}
			if (mode == 0) {
				if (!ItemCommands.give(server, characterId, reward.getLong(0), reward.getInt(1))) {
					return "UPEX#RWI#1&" + BAG_FULL;
				}
			} else if (mode == 2) {
				sold += Long.parseLong(server.masterRow("item_masters", reward.getLong(0)).get("price")) * reward.getInt(1);
			}
			rewards.remove(id);
		}
		if (rewards != null && rewards.length() == 0) {
			character.remove(EXPEDITION);
		}
		MoneyCommands.addYen(character, sold);
		return "UPEX#RWI#0" + (mode == 2 ? "&" + sold + "," + MoneyCommands.yen(character) : "");
	}
}
