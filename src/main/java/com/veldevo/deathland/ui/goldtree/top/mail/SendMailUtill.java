/*
 * Sends an in-game mail to a list of recipients through one HTTP POST whose reply comes back as a
 * string, and keeps the outcome in a single shared instance. Callers run sendMessage, then read
 * getSendResult and getResultData, and call close to set the status back to NONE. Because the
 * state lives in one object, each send overwrites what the previous one left.
 */
package com.veldevo.deathland.ui.goldtree.top.mail;

import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.deathland.online.connection.CommonURL;
import com.veldevo.deathland.online.connection.HttpConnectionManager;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMailUtill {
		
	public static enum SEND_RESULT{NONE,SUCCESS,FAILED}

	/**
	 * Created eagerly, and get always returns this one instance, so every caller shares result,
	 * jsonResult and message.
	 */
	private static SendMailUtill self = new SendMailUtill();

	private SEND_RESULT result = SEND_RESULT.NONE;
	private JSONObject jsonResult;
	private String message;
	
	public static SendMailUtill get() {
		return self;
	}

	public void sendMessage(long user_master_id, long user_character_id, List<MailAddressInfo> addressList, String message,
			com.veldevo.deathland.ui.goldtree.top.mail.MailSendUI.MessageType messageType, long guildId) {
		if (LogUtil.isEnable()) {
			LogUtil.logi("SendMailUtill" , "message type: "+ messageType + " guild id: " + guildId + " message: " + message);
		}
		
		// Cleared before the request so an earlier outcome is not reported for this send.
		result = SEND_RESULT.NONE;
		
		this.message = new String(message);

		String _idList = "";
		// Joins recipient character IDs with commas: IDs 11 and 22 give "11,22", and an empty list
		// gives an empty string.
		int cnt = 0;
		for (MailAddressInfo name : addressList) {
			if (cnt != 0) {
				_idList += ",";
			}
			_idList += name.getCharacterId();

			cnt++;
		}

		JSONObject json = new JSONObject();
		String data = "";
		try {
			json.put("user_master_id", user_master_id);
			json.put("user_character_id", user_character_id);
			json.put("recv_character_ids", _idList);
			json.put("message", DLNetUtil.urlEncode(this.message));
			json.put("message_type", messageType.ordinal());
			// guild_id is sent only for RequestGuild messages; for other types guildId is ignored.
			if (messageType.equals(MailSendUI.MessageType.RequestGuild)) {
				json.put("guild_id", guildId);
			}
			data = "json=" + json.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (LogUtil.isEnable()) {
			LogUtil.logw("SendMailUtill", "SendMailUtill.sendMessage(" + data + ")");
		}
		
		String url = CommonURL.getAppUrl(CommonURL.AppUrlType.SEND_MAIL);
		
		VirtualManager.get().getDialogDisplayer().showProgressDialog("sendMailDialog", "", "Sending...");
		String rec = HttpConnectionManager.get().doPostAndGetStringInstant(url, data);
		if (LogUtil.isEnable()) {
			LogUtil.logi("SendMailUtill", "response: " + rec);			
		}
		
		// Any non-empty reply counts as SUCCESS, even one that does not parse as JSON; in that
		// case jsonResult is null and getResultData returns null.
		if (rec != null && rec.length() > 0) {
			result = SEND_RESULT.SUCCESS;
			
			try {
				jsonResult = new JSONObject(rec);
			} catch (JSONException e) {
				jsonResult = null;
				e.printStackTrace();
			}
		} else {
			result = SEND_RESULT.FAILED;
		}
		
		VirtualManager.get().getDialogDisplayer().hideProgressDialog("sendMailDialog");
		
	}
	
	public SEND_RESULT getSendResult() {
		return result;
	}
	
	public void close() {
		result = SEND_RESULT.NONE;
	}
	
	public JSONObject getResultData() {
		if (jsonResult == null) {
			if (LogUtil.isEnable()) LogUtil.loge("SendMailUtill", "result is null");
			return null;
		}
		return jsonResult;
	}
}
