// Stand-in for the game server's lobby events (part of StandInGameServer; a game's server is not rebuilt): the events a
// character takes part in, told at each area login (ULE#), and the steps their scripts reach (UPLE#STEP#, UPLE#EXCTD#).
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A character's lobby events ("lobby_events", up to the client's three slots, in slot order): each one's
 * lobby_event_masters id ("id"), the step its script has reached ("step") and whether that step has run
 * ("executed", 0 or 1). A lobby event script's SET_FLAG2(le_step[slot] = n) keeps the step, SET_FLAG2(le_executed[slot]
 * = 1) the step run.
 */
final class LobbyEvents {
	static final String LOBBY_EVENTS = "lobby_events";

	private LobbyEvents() {
	}

	static void register(final StandInGameServer server) {
		// ULE#<id>,<step>,<executed>&...: one entry a slot; nothing for a character without lobby events
		server.realtime.atLogin((player, message) -> {
			final JSONArray events = server.character(player.characterId).optJSONArray(LOBBY_EVENTS);
			if (events == null || events.length() == 0) {
				return null;
			}
			final StringBuilder told = new StringBuilder("ULE#");
			for (int i = 0; i < events.length(); i++) {
				final JSONObject event = events.getJSONObject(i);
				told.append(i > 0 ? "&" : "").append(event.getLong("id")).append(',').append(event.getInt("step")).append(',')
						.append(event.getInt("executed"));
			}
			return told.toString();
		});
		// UPLE#STEP#<mmoId>,<characterId>&<event>,<step>
		server.realtime.on("UPLE#STEP#", (player, message) -> {
			final String[] set = message.substring(message.indexOf('&') + 1).split(",");
			final JSONObject event = event(server, player.characterId, Long.parseLong(set[0]));
			if (event == null) {
				return "UPLE#STEP#1,0";
			}
			event.put("step", Integer.parseInt(set[1])).put("executed", 0);
			return "UPLE#STEP#0";
		});
		// UPLE#EXCTD#<mmoId>,<characterId>&<event>,<step>,<0|1>
		server.realtime.on("UPLE#EXCTD#", (player, message) -> {
			final String[] set = message.substring(message.indexOf('&') + 1).split(",");
			final JSONObject event = event(server, player.characterId, Long.parseLong(set[0]));
			if (event == null) {
				return "UPLE#EXCTD#1,0";
			}
			event.put("step", Integer.parseInt(set[1])).put("executed", Integer.parseInt(set[2]));
			return "UPLE#EXCTD#0";
		});
	}

	/** The character's lobby event of that id, or null. */
	static JSONObject event(StandInGameServer server, long characterId, long id) throws JSONException {
		final JSONArray events = server.character(characterId).optJSONArray(LOBBY_EVENTS);
		for (int i = 0; events != null && i < events.length(); i++) {
			if (events.getJSONObject(i).getLong("id") == id) {
				return events.getJSONObject(i);
			}
		}
		return null;
	}
}
