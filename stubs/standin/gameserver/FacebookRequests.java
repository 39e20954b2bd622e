// Stand-in for the game server's record of Facebook requests (part of StandInGameServer; a game's server is not
// rebuilt): a character's requests to its Facebook friends for active points, and its invites.
package standin.gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * facebook/request_scrounge.php and request_invite.php keep the request a character sent (its request id, the
 * friends' Facebook ids "users", comma-separated) in the character's "facebook_scrounges" or "facebook_invites";
 * get_scrounged_list.php answers the Facebook ids of the friends it has asked ("facebook_ids"), whom the friend
 * picker leaves out.
 */
final class FacebookRequests {
	static final String SCROUNGES = "facebook_scrounges";
	static final String INVITES = "facebook_invites";

	private FacebookRequests() {
	}

	static void register(StandInGameServer server) {
		server.endpoint("request_scrounge.php", json -> keep(server, SCROUNGES, json));
		server.endpoint("request_invite.php", json -> keep(server, INVITES, json));
		server.endpoint("get_scrounged_list.php", json -> {
			final JSONArray asked = server.character(json.getLong("chara_id")).optJSONArray(SCROUNGES);
			final JSONArray ids = new JSONArray();
			for (int i = 0; asked != null && i < asked.length(); i++) {
				for (String id : asked.getJSONObject(i).getString("users").split(",")) {
					ids.put(id);
				}
			}
			return new JSONObject().put("facebook_ids", ids);
		});
	}

	private static JSONObject keep(StandInGameServer server, String key, JSONObject json) throws JSONException {
		final JSONObject character = server.character(json.getLong("chara_id"));
		if (!character.has(key)) {
			character.put(key, new JSONArray());
		}
		character.getJSONArray(key).put(new JSONObject().put("request_id", json.getString("request_id")).put("users", json.getString("users")));
		return new JSONObject().put("result", "OK");
	}
}
