/*
 * Sends a guild chat message to the server and logs the reply. The guild id and the URL-encoded
 * text go into a JSON object, which is posted as the form body "json=..." through a blocking
 * request on the default connection manager.
 */
package com.veldevo.deathland.online.chat;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.mmoframework.utils.LogUtil;

import org.json.JSONObject;

public class GuildChatNotificationManager {
	private static GuildChatNotificationManager self = new GuildChatNotificationManager();
	public static GuildChatNotificationManager get() { return self; }
	
	public void sendMessage(long guild, String mes) {
		JSONObject jObj = new JSONObject();
		String data = "";
		try {
			jObj.put("guild", guild);
			jObj.put("mes", DLNetUtil.urlEncode(mes));
			// If building the JSON throws, data stays empty and the request is still posted, with
			// an empty body.
			data = "json=" + jObj.toString();
		}
		catch(Exception e) {}
			
		if(LogUtil.isEnable()) LogUtil.logw("GuildChatNotificationManager", "GuildChatNotificationManager.sendMessage(" + data + ")");

		String ret = HttpConnectionManager.get().doPostAndGetStringInstant(CommonURL.getAppUrl(CommonURL.AppUrlType.SEND_GUILD_CHAT), data);
			
		// An empty reply counts as failure; the Android manager returns "" when no response stream
		// was read.
		if(ret.length() != 0) {
			if(LogUtil.isEnable()) LogUtil.logw("GuildChatNotificationManager", "GuildChatNotificationManager response=" + ret);
		}
		else {
			if(LogUtil.isEnable()) LogUtil.logw("GuildChatNotificationManager", "GuildChatNotificationManager response failed.");
		}
	}
}
