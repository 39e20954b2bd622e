// Stand-in for the game server's mail (part of StandInGameServer; a game's server is not rebuilt): the mails sent
// (mailbox/regist.php), the new-mail notice to the recipients (UPML#SET#) and the mailbox pages.
package standin.gameserver;

import com.veldevo.deathland.online.DLNetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mail sent is kept in each recipient character's "mails" (id, from, from_name, message, message_type, "viewed"
 * once its page was shown); the sender then tells the recipients (UPML#SET#), and each one logged in gets the new-mail notice (INVITE#UPML#). The mailbox
 * (mailbox/index.php) lists the viewing character's mails, newest first; a mail's page (mailbox/view.php?id= its
 * sender's character id) shows the newest mail from it with a button that answers its sender (JsObj.returnApp with
 * "id,name"), and a friend request's the buttons that accept or deny it (JsObj.mailboxRegistFriend, mailboxDenyFriend).
 */
final class MailPages {
	static final String MAILS = "mails";
	/** a mail whose page was shown */
	static final String VIEWED = "viewed";

	private MailPages() {
	}

	static void register(final StandInGameServer server) {
		server.endpoint("regist.php", json -> {
			final JSONObject sender = server.character(json.optLong("user_character_id"));
			int kept = 0;
			for (String id : json.optString("recv_character_ids").split(",")) {
				final JSONObject recipient = id.matches("\\d+") ? server.character(Long.parseLong(id)) : null;
				if (sender != null && recipient != null) {
					final JSONArray mails = recipient.has(MAILS) ? recipient.getJSONArray(MAILS) : new JSONArray();
					recipient.put(MAILS, mails.put(new JSONObject().put("id", mails.length() + 1).put("from", sender.getLong("id"))
							.put("from_name", sender.getString("name")).put("message", DLNetUtil.urlDecode(json.optString("message")))
							.put("message_type", json.optInt("message_type"))));
					kept++;
				}
			}
			final String message = DLNetUtil.urlEncode(kept > 0 ? "" : "宛先がありません。");
			return new JSONObject().put("ret", kept > 0 ? 0 : 1).put("message", message).put("dev_message", message);
		});
		server.realtime.on("UPML#SET#", (player, message) -> {
			final JSONObject sender = server.character(player.characterId);
			for (String id : message.substring(message.indexOf('&') + 1).split(",")) {
				if (sender != null && id.matches("\\d+")) {
					server.realtime.tell(Long.parseLong(id), "INVITE#UPML#&1," + player.characterId + ","
							+ DLNetUtil.urlEncode(sender.getString("name")));
				}
			}
			return "UPML#SET#0";
		});
		server.page("/mailbox/index.php", fields -> {
			final String viewer = fields.get(StandInGameServer.VIEWER);
			final JSONArray mails = mails(server, viewer);
			final StringBuilder list = new StringBuilder();
			for (int i = mails.length() - 1; i >= 0; i--) {
				final JSONObject mail = mails.getJSONObject(i);
				list.append("<p><a href=\"view.php?id=").append(mail.getLong("from")).append("&amp;viewer=").append(viewer).append("\">").append(mail.getString("from_name"))
						.append("</a></p>");
			}
			return StandInGameServer.html("Mailbox", mails.length() == 0 ? "<p>No mail.</p>" : list.toString(),
					"Close", "JsObj.closeWindow()");
		});
		server.page("/mailbox/view.php", fields -> {
			// a link followed in the page carries its viewer (the web view sends its headers with the game's loads only)
			final JSONArray mails = mails(server, fields.getOrDefault(StandInGameServer.VIEWER, fields.get("viewer")));
			// the newest mail from the character that the id names (MailSendUI's mailbox with a character id)
			final String id = fields.getOrDefault("id", "0");
			JSONObject mail = null;
			for (int i = 0; i < mails.length(); i++) {
				mail = String.valueOf(mails.getJSONObject(i).getLong("from")).equals(id) ? mails.getJSONObject(i) : mail;
			}
			if (mail == null) {
				return StandInGameServer.html("Mail", "<p>No such mail.</p>", "Close", "JsObj.closeWindow()");
			}
			mail.put(VIEWED, true);
			// a friend request's mail (message type 1, MailSendUI.MessageType.RequestFriend) is answered from its page
			final String from = mail.getLong("from") + ", " + mail.getInt("id") + ", '" + mail.getString("from_name") + "'";
			final String answer = mail.optInt("message_type") != 1 ? "" : StandInGameServer.button("Accept", "JsObj.mailboxRegistFriend(" + from + ")")
					+ StandInGameServer.button("Deny", "JsObj.mailboxDenyFriend(" + from + ")");
			return StandInGameServer.html("Mail from " + mail.getString("from_name"), "<p>" + mail.getString("message") + "</p>" + answer,
					"Reply", "JsObj.returnApp('" + mail.getLong("from") + "," + DLNetUtil.urlEncode(mail.getString("from_name")) + "')",
					"Close", "JsObj.closeWindow()");
		});
	}

	/** The mails of the character a page's viewer names, or none. */
	private static JSONArray mails(StandInGameServer server, String viewer) throws JSONException {
		final JSONObject character = viewer != null && viewer.matches("\\d+") ? server.character(Long.parseLong(viewer)) : null;
		return character != null && character.has(MAILS) ? character.getJSONArray(MAILS) : new JSONArray();
	}
}
