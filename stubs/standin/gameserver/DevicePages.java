// Stand-in for the game server's side of the device and its web pages (part of StandInGameServer; a game's server is
// not rebuilt): the resume check, the pages the HUD opens and the profile a page shows (the age a user sets is
// BillingPages').
package standin.gameserver;

import static standin.gameserver.StandInGameServer.button;
import static standin.gameserver.StandInGameServer.html;

import com.veldevo.deathland.online.DLErrorCode;
import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * resume_check.php answers OK, unless the setting standin.update asks for an update: a URL (-Dstandin.update=URL)
 * is the store page the answer sends the player to, other text the answer's message. The HUD's pages (ranking, top,
 * raid log, news, book) and the invite page list what the stand-in holds, with buttons that call the game's JsObj bridge and
 * links to other apps (the profile that a ranking's button opens is PlayerCommands', UPCH#GETCH#); the HUD's
 * badge counts (CUIC#).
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
		final String web = "/app/rc4/web/";
		server.page(web + "ranking/index.php", fields -> {
			final List<JSONObject> characters = new ArrayList<JSONObject>(server.characters());
			characters.sort((a, b) -> b.optInt("hunter_level") - a.optInt("hunter_level"));
			final StringBuilder buttons = new StringBuilder();
			for (JSONObject character : characters) {
				buttons.append(button(character.getString("name") + " Lv" + character.optInt("hunter_level"), "JsObj.getPlayerInfoAndComeIn("
						+ character.getLong("id") + ",'" + url(server, web + "ranking/index.php") + "')"));
			}
			return html("Ranking", buttons + button("Close", "JsObj.closeWindow()"));
		});
		server.page(web + "top/index.php", fields -> html("News",
				button("Copy the code", "JsObj.ClipBoard('DEATHLAND')") + button("Website", "JsObj.callDefaultBrowser('https://live.example/')")
						+ button("Warehouse", "JsObj.showWarehouseAddonUI('" + url(server, web + "top/index.php") + "')")
						+ button("Coins", "JsObj.comeInBillingUI('" + url(server, web + "top/index.php") + "')")
						+ button("Close", "JsObj.closeWindow()") + "<a href=\"mailto:support@live.example\">Mail us</a> "
						+ "<a href=\"tel:0120000000\">Call us</a> <a href=\"market://details?id=com.veldevo.deathlandcodex\">Review</a> "
						+ "<a href=\"../handover/index.php?viewer=" + fields.get(StandInGameServer.VIEWER) + "\">Handover code</a>"));
		// the handover page: the viewer's user gets a code to enter on another device; a code entered names its user
		server.page(web + "handover/index.php", fields -> {
			final String viewer = fields.getOrDefault(StandInGameServer.VIEWER, fields.get("viewer"));
			final Long owner = viewer != null && viewer.matches("\\d+") ? server.ownerOf(Long.parseLong(viewer)) : null;
			if (owner != null) {
				final JSONObject user = server.user(owner);
				if (!user.has(StandInGameServer.HANDOVER_CODE)) {
					user.put(StandInGameServer.HANDOVER_CODE, String.format("%08d", StandInGameServer.crc(("handover " + owner).getBytes()) % 100000000L));
				}
				final String code = user.getString(StandInGameServer.HANDOVER_CODE);
				return html("Handover", "<p>Your code: " + code + "</p>" + button("Copy " + code, "JsObj.ClipBoard('" + code + "')")
						+ button("Close", "JsObj.closeWindow()"));
			}
			final StringBuilder body = new StringBuilder();
			for (JSONObject character : server.characters()) {
				final JSONObject user = server.user(server.ownerOf(character.getLong("id")));
				if (fields.containsKey("code") && fields.get("code").equals(user.optString(StandInGameServer.HANDOVER_CODE, null)) && body.length() == 0) {
					body.append(button("Import", "JsObj.importByHandoverCode('" + user.getLong("user_master_id") + "','" + fields.get("code") + "')"));
				}
			}
			return html("Handover", body + "<form action=\"index.php\"><input name=\"code\"> <button type=\"submit\">Enter</button></form>"
					+ button("Close", "JsObj.closeWindow()"));
		});
		// the raid log links the viewer's guild (GuildCommands'), when it has one
		server.page(web + "raid/log.php", fields -> {
			final String viewer = fields.get(StandInGameServer.VIEWER);
			final long character = viewer != null && viewer.matches("\\d+") ? Long.parseLong(viewer) : 0;
			final JSONObject guild = GuildCommands.membership(server, character);
			final boolean member = guild != null && GuildCommands.memberOf(guild, character).getInt("flag") != GuildCommands.WAITING;
			return html("Raid log", "<p>No raids yet.</p>" + (member ? button("Guild", "JsObj.comeInGuildDetail(" + guild.getLong("id")
					+ ",'" + url(server, web + "raid/log.php") + "')") : "") + button("Close", "JsObj.closeWindow()"));
		});
		// the news that the HUD's 通知 shows while system_masters' information_version is above the one the character saw
		server.page(web + "information/index.php", fields -> html("Information", "<p>Version "
				+ server.masterRow("system_masters", "use", "information_version").get("data") + "</p>" + button("Close", "JsObj.closeWindow()")));
		server.page(web + "book/tsukigami.php", fields -> html("Spirit book", button("Cry", "JsObj.PlaySE('se_sys_selected')")
				+ button("Close", "JsObj.closeWindow()")));
		server.page(web + "invite/check.php", fields -> html("Invite", button("Close", "JsObj.closeWindow()")));
		// the HUD's badges: one request (the lobby script's ONREQUEST), the raid log, one news item (the top page's), the
		// book, the mails not yet viewed (MailPages'), the presents in the box
		server.realtime.on("CUIC#", (player, message) -> {
			final JSONArray presents = server.character(player.characterId).optJSONArray(MoneyCommands.PRESENTS);
			final JSONArray mails = server.character(player.characterId).optJSONArray(MailPages.MAILS);
			int unread = 0;
			for (int i = 0; mails != null && i < mails.length(); i++) {
				unread += mails.getJSONObject(i).optBoolean(MailPages.VIEWED) ? 0 : 1;
			}
			return "CUIC#1,1,1,1," + unread + "," + (presents == null ? 0 : presents.length());
		});
	}

	/** The page's address as the client reaches the stand-in (a page sends it back to return to itself). */
	private static String url(StandInGameServer server, String path) {
		return "http://127.0.0.1:" + server.getHttpPort() + path;
	}
}
