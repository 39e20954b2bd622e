// Stand-in for the game server's prayer place (part of StandInGameServer; a game's server is not rebuilt): the
// character's synthesis slots, each with a base spirit and its materials until the synthesis is finished.
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept in the character's field "synthesis": one object a slot ("slot" 1-based, "base" the user spirit id or 0,
 * "materials" six ids, "end" when the synthesis is done in epoch milliseconds, 0 while none runs, "exp" the experience
 * the base gains). A character has three slots until one is added.
 */
class PrayerPlace {
	private static final int SLOTS = 3;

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
				.put("end", 0).put("exp", 0);
	}

	private static String join(JSONArray ids) throws JSONException {
		final StringBuilder joined = new StringBuilder();
		for (int i = 0; i < ids.length(); i++) {
			joined.append(i > 0 ? "," : "").append(ids.getLong(i));
		}
		return joined.toString();
	}
}
