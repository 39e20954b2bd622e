/*
 * Sends a profile message for the local player's character. A reply whose first digit after the
 * head is 0 succeeds; any other digit only logs.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.online.DLNetUtil;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

/**
 * プロフィールメッセージ設定
 *
 */
public class SetProfileMessageAPCommand extends DeathlandWaitingAPCommand {
	
	private static final String COMMAND = "UPMS#SET#";
	private static final String RESPONSE_HEAD = "UPMS#SET#";
	
	public SetProfileMessageAPCommand(String message) {
		
		// The message is URL-encoded through DLNetUtil before it is placed after the '&'
		// separator.
		String dstText = DLNetUtil.urlEncode(message);
		
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + dstText;
		init(totalCommand,RESPONSE_HEAD);
	}
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if(LogUtil.isEnable()) LogUtil.logw("SetProfileMessageAPCommand", "SetProfileMessageAPCommand.parseResponse() response = " + response);
		
		final String body = response.substring(RESPONSE_HEAD.length());
		
		// Only the first character of the body is read, so a body beginning with "0" succeeds
		// whatever follows it.
		int responseCode = Integer.parseInt(body.substring(0, 1));
		
		if(responseCode != 0){
			//unexpected behaviour
			if(LogUtil.isEnable()) LogUtil.logw("SetProfileMessageAPCommand", "SetProfileMessageAPCommand.parseResponse() responseCode = " + responseCode);
		}
		else{
			result = true;
		}
		return result;
	}

}
