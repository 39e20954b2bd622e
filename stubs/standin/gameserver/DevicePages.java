// Stand-in for the game server's side of the device and its web pages (part of StandInGameServer; a game's server is
// not rebuilt): the resume check (the age a user sets is BillingPages').
package standin.gameserver;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONObject;

/**
 * resume_check.php answers OK, unless the setting standin.update asks for an update: a URL (-Dstandin.update=URL)
 * is the store page the answer sends the player to, other text the answer's message.
 */
final class DevicePages {
	static final String UPDATE_PROPERTY = "standin.update";

	private DevicePages() {
	}

	static void register(final StandInGameServer server) {
		server.endpoint("resume_check.php", json -> {
			final String update = System.getProperty(UPDATE_PROPERTY);
			if (update == null) {
				return new JSONObject().put("ret", DLErrorCode.OK.getCode());
			}
			return new JSONObject().put("ret", DLErrorCode.ERROR.getCode())
					.put(update.startsWith("http") ? "url" : "message", DLNetUtil.urlEncode(update));
		});
	}
}
