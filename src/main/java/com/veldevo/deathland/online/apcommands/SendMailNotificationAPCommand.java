/*
 * Sends the caller's characterIds string, unchanged, after '&' in a "UPML#SET#" request for the
 * local player and character.
 */
package com.veldevo.deathland.online.apcommands;

import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

public class SendMailNotificationAPCommand extends DeathlandWaitingAPCommand {
	
	private static final String COMMAND = "UPML#SET#";
	private static final String RESPONSE_HEAD = "UPML#SET#";
	
	public SendMailNotificationAPCommand(String characterIds) {
		String totalCommand = COMMAND + User.getLocalUser().getMmoPlayerID() + "," + UserFacade.get().getLocalUser().getUsingCharacter().getId() + "&" + characterIds;
		init(totalCommand,RESPONSE_HEAD);
	}
	
	@Override
	protected boolean parseResponse(String response) {
		boolean result = false;
		
		if(LogUtil.isEnable()) LogUtil.logw("SendMailNotificationAPCommand", "SendMailNotificationAPCommand() response = " + response);
		
		final String body = response.substring(RESPONSE_HEAD.length());
		
		int responseCode = Integer.parseInt(body.substring(0, 1));
		
		// Only a leading 1 fails. Any other digit, such as 0 or 2, returns true. A non-digit first
		// character makes Integer.parseInt throw NumberFormatException instead.
		if(responseCode == 1){
			//unexpected behaviour
			if(LogUtil.isEnable()) LogUtil.logw("SendMailNotificationAPCommand", "SendMailNotificationAPCommand() responseCode = " + body);
		}
		else{
			result = true;
		}
		return result;
	}

}
